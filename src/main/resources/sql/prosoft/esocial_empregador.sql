SELECT * FROM dbo.ESocialEmpregador
