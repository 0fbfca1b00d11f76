SELECT codigoempresa, nomeempresa FROM empresa ORDER BY codigoempresa
