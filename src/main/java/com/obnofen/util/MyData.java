/*
 * A list of MyRow whose get never throws, returning a fresh MyRow for any index it cannot serve.
 */
package com.obnofen.util;

import java.util.ArrayList;

public class MyData extends ArrayList<MyRow> {

	private static final long serialVersionUID = 1L;

	public MyRow get(int row) {
		MyRow r = null;
		// A negative index makes super.get throw, and the catch turns that into a new row as well.
		try {
			if (row >= size())
				r = new MyRow();
			else
				r = super.get(row);
		} catch (Exception e) {
			r = new MyRow();
		}
		return r;
	}
}
