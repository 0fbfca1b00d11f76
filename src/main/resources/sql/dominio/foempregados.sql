SELECT codi_emp, i_empregados, nome FROM bethadba.foempregados WHERE codi_emp IN ({text}) ORDER BY codi_emp, i_empregados
