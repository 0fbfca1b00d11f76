SELECT * FROM dbo.ESocialTrabalhador
