/*
 * Reads region.txt from the app's assets once, in the constructor, and builds three parallel lists
 * for a linked picker: provinces, cities per province and districts per city, plus a
 * district-to-zip map. Grouping relies on the file's order: a new province or city starts only
 * when its name differs from the previous line's, so lines must be sorted by province and then by
 * city. A read error is logged and leaves whatever was parsed before it.
 */
package com.obnofen.knightclub.util;

import android.content.Context;

import com.obnofen.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The provinces, cities and districts of assets/region.txt for the three-column picker: one district a
 * line, "province city district zipcode" separated by spaces, grouped by province and city.
 */
public class ProcinceDataUtil {
    public List<Province> options1Items = new ArrayList<>();
    public List<List<String>> options2Items = new ArrayList<>();
    public List<List<List<String>>> options3Items = new ArrayList<>();
    /** Zip code by district name. */
    public Map<String, String> mZipcodeDatasMap = new HashMap<>();

    public ProcinceDataUtil(Context context) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                context.getAssets().open("region.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                // Trimming and then splitting on runs of whitespace tolerates extra spaces; lines
                // with fewer than three fields, blank lines among them, are skipped.
                String[] fields = line.trim().split("\\s+");
                if (fields.length < 3) {
                    continue;
                }
                // Index of the last province added, or -1 when there is none yet; the three outer
                // lists always grow together and keep the same size.
                int province = options1Items.size() - 1;
                // For example, lines "A x d1" and then "A y d2" reuse province 0 and add city y
                // under it, while a later "B z d3" opens province 1.
                if (province < 0 || !options1Items.get(province).getName().equals(fields[0])) {
                    options1Items.add(new Province(fields[0]));
                    options2Items.add(new ArrayList<String>());
                    options3Items.add(new ArrayList<List<String>>());
                    province++;
                }
                List<String> cities = options2Items.get(province);
                if (cities.isEmpty() || !cities.get(cities.size() - 1).equals(fields[1])) {
                    cities.add(fields[1]);
                    options3Items.get(province).add(new ArrayList<String>());
                }
                // Each district goes under the province's last city, whose index is cities.size()
                // - 1 because city names and district lists are appended together.
                options3Items.get(province).get(cities.size() - 1).add(fields[2]);
                // A district name seen twice keeps only the last zip code, and a line with no
                // fourth field stores an empty zip.
                mZipcodeDatasMap.put(fields[2], fields.length > 3 ? fields[3] : "");
            }
        } catch (Exception e) {
            Logger.e("ProcinceDataUtil", e.toString());
        }
    }

    public static class Province {
        private final String name;

        Province(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getPickerViewText() {
            return name;
        }
    }
}
