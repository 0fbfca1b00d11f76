SELECT d.cddepartamento, d.nmdepartamento, s.nmservico FROM wdp.departamento d LEFT JOIN wdp.servico s ON s.idservico = d.idservico ORDER BY d.cddepartamento
