/*
 * Row cursor over an in-memory list of rows, each a map from header name to value. The cursor
 * starts at -1, before the first row; next() moves it forward and the getters read the row under
 * it, returning null while it is outside the rows.
 */
package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordSet {

	private final List<Map<String, Object>> rows;
	private final List<String> headers;
	private int cursor; // posição inicial antes do primeiro registro

	public RecordSet() {
		this.rows = new ArrayList<>();
		this.headers = new ArrayList<>();
		this.cursor = -1;
	}

	public RecordSet(List<String> headers) {
		this.headers = headers;
		this.rows = new ArrayList<>();
		this.cursor = -1;
	}

	/**
	 * Keeps the caller's lists, not copies, so later addHeader or addRow calls change them too.
	 */
	public RecordSet(List<String> headers, List<Map<String, Object>> data) {
		this.headers = headers;
		this.rows = data;
		this.cursor = -1;
	}

	public List<String> getHeaders() {
		return headers;
	}

	public void addHeader(String column) {
		headers.add(column);
	}

	/**
	 * Each header takes the value at its position; values shorter than headers throw
	 * ArrayIndexOutOfBoundsException. With duplicate headers indexOf finds the first, so [A,B,A]
	 * with [1,2,3] stores A=1, B=2.
	 */
	public void addRow(Object[] values) {
		Map<String, Object> row = new LinkedHashMap<>();
		this.headers.forEach(column -> {
			int index = headers.indexOf(column);
			row.put(column, values[index]);
		});
		rows.add(row);
	}

	public int getCursor() {
		return cursor;
	}

	// Avança para o próximo registro, retorna true se houver
	public boolean next() {
		if (cursor + 1 < rows.size()) {
			cursor++;
			return true;
		}
		return false;
	}

	// Retorna o valor do campo pelo nome da coluna no registro atual
	public Object getValue(String columnName) {
		if (cursor < 0 || cursor >= rows.size())
			return null;
		return rows.get(cursor).get(columnName);
	}

	public String getString(String columnName) {
		if (cursor < 0 || cursor >= rows.size())
			return null;
		return (String) rows.get(cursor).get(columnName);
	}

	public Integer getInteger(String columnName) {
		if (cursor < 0 || cursor >= rows.size())
			return null;
		return (Integer) rows.get(cursor).get(columnName);
	}

	public Double getDouble(String columnName) {
		if (cursor < 0 || cursor >= rows.size())
			return null;
		return (Double) rows.get(cursor).get(columnName);
	}

	public int getRowCount() {
		return rows.size();
	}
}
