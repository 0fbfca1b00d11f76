SELECT empresa, codigo, nome FROM persona.trabalhadores ORDER BY empresa, codigo
