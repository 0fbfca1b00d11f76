SELECT codigoempresa, codigofuncpessoa, nomefunc FROM funcpessoa ORDER BY codigoempresa, codigofuncpessoa
