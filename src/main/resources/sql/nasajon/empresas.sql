SELECT codigo, razaosocial FROM ns.empresas ORDER BY codigo
