SELECT codigo, nome FROM empresas ORDER BY codigo
