/* Empty on purpose: compiled into the two empty native libraries dbjdbc17.dll and dbjodbc17.dll
   that the program System.loads at start, stand-ins for the SQL Anywhere JDBC and ODBC native
   libraries. */
