SELECT '{codi_emp}' AS CODI_EMP, * FROM SRA{empresa}
