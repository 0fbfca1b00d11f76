SELECT codi_emp, nome_emp, razao_emp, cgce_emp FROM bethadba.geempre WHERE codi_emp IN ({text}) ORDER BY codi_emp
