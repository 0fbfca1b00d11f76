SELECT cddepartamento, nmdepartamento FROM wdp.departamento ORDER BY cddepartamento
