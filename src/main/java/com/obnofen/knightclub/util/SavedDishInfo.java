/*
 * Keeps one shared list of selected dish rows, each carrying a count, matched either by dish code
 * alone or by dish code together with flavor and do-type codes. getInstance creates the single
 * instance on first use, so every caller reads and changes the same MyData list. Adding a dish
 * either adds one to a matching row's count or stamps the incoming row with codes, names, price
 * and a count and appends it. Deleting subtracts one and drops the row once its count would fall
 * below one, and lookups return 0 when nothing matches.
 */
package com.obnofen.knightclub.util;

import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class SavedDishInfo {

    /**
     * Field names read and written on each stored row; the count key holds how many of that entry
     * are selected.
     */
    public final static String dishCodeKey = "Code";

    public final static String flavorKey = "fname";

    public final static String flavorCodeKey = "fcode";

    public final static String doTypeKey = "dname";

    public final static String doTypeCodeKey = "dcode";

    public final static String doTypePriceKey = "dTPrice";
    public final static String countKey = "count";
    private static SavedDishInfo savedDishInfo;

    private MyData dishes;

    private SavedDishInfo() {
        dishes = new MyData();
    }


    /**
     * Created lazily on the first call; every later call returns that same object.
     */
    public static SavedDishInfo getInstance() {
        if (savedDishInfo == null) {
            savedDishInfo = new SavedDishInfo();
        }
        return savedDishInfo;
    }

    public void clear() {
        dishes.clear();
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change the selection.
     */
    public MyData getSelectDishs() {
        return dishes;
    }

    /**
     * Matches on dish code only and returns the count of the first such row, even when flavor and
     * do-type codes differ between rows.
     */
    public int getSelectDishCount(String dishCode) {
        for (int i = 0; i < dishes.size(); i++) {
            MyRow dish = dishes.get(i);
            String tDishCode = dish.getString(dishCodeKey);
            if (tDishCode.equals(dishCode))
                return dish.getInt(countKey);
        }
        return 0;
    }

    /**
     * A row counts only if dish, flavor and do-type codes all equal the arguments; otherwise the
     * result is 0.
     */
    public int getSelectDishCount(String dishCode, String flavorCode, String doTypeCode) {
        for (int i = 0; i < dishes.size(); i++) {
            MyRow dish = dishes.get(i);
            String tDishCode = dish.getString(dishCodeKey);
            if (tDishCode.equals(dishCode)) {
                String tFlavorCode = dish.getString(flavorCodeKey);
                if (tFlavorCode.equals(flavorCode)) {
                    String tDoTypeCode = dish.getString(doTypeCodeKey);
                    if (tDoTypeCode.equals(doTypeCode))
                        return dish.getInt(countKey);
                }
            }
        }
        return 0;
    }

    /**
     * A null row is ignored. For example, adding the same dish twice stores the caller's row with
     * count 1, then raises that row to 2.
     */
    public void addDish(MyRow row) {
        if (row != null) {
            boolean hasInsert = false;
            for (int i = 0; i < dishes.size(); i++) {
                MyRow r = dishes.get(i);
                String dishCode = r.getString(dishCodeKey);
                if (dishCode.equals(row.getString(dishCodeKey))) {
                    hasInsert = true;
                    r.put(countKey, r.getInt(countKey) + 1);
                    break;
                }
            }
            if (!hasInsert) {
                // The caller's own row object is stored, so the count is written onto it.
                row.put(countKey, 1);
                dishes.add(row);
            }
        }
    }

    /**
     * Like the one-argument form, but a match needs the same dish, flavor and do-type codes, so
     * one dish can have several rows.
     */
    public void addDish(MyRow row, String flavorCode, String doTypeCode, String flavorName, String doTypeName, double doTypePrice) {
        if (row != null) {
            boolean hasInsert = false;
            for (int i = 0; i < dishes.size(); i++) {
                MyRow r = dishes.get(i);
                String dishCode = r.getString(dishCodeKey);
                String tFlavorCode = r.getString(flavorCodeKey);
                String tDoTypeCode = r.getString(doTypeCodeKey);
                if (dishCode.equals(row.getString(dishCodeKey)) && tFlavorCode.equals(flavorCode) && tDoTypeCode.equals(doTypeCode)) {
                    hasInsert = true;
                    r.put(countKey, r.getInt(countKey) + 1);
                    break;
                }
            }
            if (!hasInsert) {
                // Only a new row gets the names and price; an existing match keeps its first
                // values and just gains one.
                row.put(flavorCodeKey, flavorCode);
                row.put(doTypeCodeKey, doTypeCode);
                row.put(flavorKey, flavorName);
                row.put(doTypeKey, doTypeName);
                row.put(doTypePriceKey, doTypePrice);
                row.put(countKey, 1);
                dishes.add(row);
            }
        }
    }

    /**
     * 设置对应份数
     */
    public void setDishCount(MyRow row, String flavorCode, String doTypeCode, String flavorName, String doTypeName, double doTypePrice, int count) {
        // Same three-code match as addDish, but the count is overwritten with the given value
        // rather than incremented. A count of 0 is stored as given.
        if (row != null) {
            boolean hasInsert = false;
            for (int i = 0; i < dishes.size(); i++) {
                MyRow r = dishes.get(i);
                String dishCode = r.getString(dishCodeKey);
                String tFlavorCode = r.getString(flavorCodeKey);
                String tDoTypeCode = r.getString(doTypeCodeKey);
                if (dishCode.equals(row.getString(dishCodeKey)) && tFlavorCode.equals(flavorCode) && tDoTypeCode.equals(doTypeCode)) {
                    hasInsert = true;
                    r.put(countKey, count);
                    break;
                }
            }
            if (!hasInsert) {
                row.put(flavorCodeKey, flavorCode);
                row.put(doTypeCodeKey, doTypeCode);
                row.put(flavorKey, flavorName);
                row.put(doTypeKey, doTypeName);
                row.put(doTypePriceKey, doTypePrice);
                row.put(countKey, count);
                dishes.add(row);
            }
        }
    }

    /**
     * 删除一份
     */
    public void delDish(MyRow row) {
        if (row != null) {
            for (int i = 0; i < dishes.size(); i++) {
                MyRow r = dishes.get(i);
                String dishCode = r.getString(dishCodeKey);
                if (dishCode.equals(row.getString(dishCodeKey))) {
                    // A count of 1 or less is set to 0 before removal, so anyone still holding the
                    // row sees 0. For example, 3 becomes 2, and 1 removes the row.
                    if (r.getInt(countKey) <= 1) {
                        r.put(countKey, 0);
                        dishes.remove(r);
                    } else {
                        r.put(countKey, r.getInt(countKey) - 1);
                    }
                    // Only the first match is changed; leaving the loop right after remove keeps
                    // the index from skipping past the shifted list.
                    break;
                }
            }
        }
    }


    public void delDish(MyRow row, String flavorCode, String doTypeCode) {
        if (row != null) {
            for (int i = 0; i < dishes.size(); i++) {
                MyRow r = dishes.get(i);
                String dishCode = r.getString(dishCodeKey);
                String tFlavorCode = r.getString(flavorCodeKey);
                String tDoTypeCode = r.getString(doTypeCodeKey);
                if (dishCode.equals(row.getString(dishCodeKey)) && tFlavorCode.equals(flavorCode) && tDoTypeCode.equals(doTypeCode)) {
                    if (r.getInt(countKey) <= 1) {
                        r.put(countKey, 0);
                        dishes.remove(r);
                    } else {
                        r.put(countKey, r.getInt(countKey) - 1);
                    }
                    break;
                }
            }
        }
    }


    /**
     * Drops the whole matching row whatever its count, unlike delDish, which subtracts one.
     */
    public void removeDish(MyRow row, String flavorCode, String doTypeCode) {
        if (row != null) {
            for (int i = 0; i < dishes.size(); i++) {
                MyRow r = dishes.get(i);
                String dishCode = r.getString(dishCodeKey);
                String tFlavorCode = r.getString(flavorCodeKey);
                String tDoTypeCode = r.getString(doTypeCodeKey);
                if (dishCode.equals(row.getString(dishCodeKey)) && tFlavorCode.equals(flavorCode) && tDoTypeCode.equals(doTypeCode)) {
                    dishes.remove(r);
                    break;
                }
            }
        }
    }
}
