SELECT empresa, codigo, nome FROM funcionarios ORDER BY empresa, codigo
