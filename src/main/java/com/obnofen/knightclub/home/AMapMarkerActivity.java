package com.obnofen.knightclub.home;

import android.os.Bundle;

import com.obnofen.device.BaseActivity;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.AmapInfo;

/**
 * The club's point on the map. The map itself is a renderer that can't be had here, so the
 * screen shows the point's title and coordinates as text.
 */
public class AMapMarkerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap_marker);
        // The caller must put an AmapInfo under "map"; without it the views keep their layout
        // text.
        AmapInfo info = (AmapInfo) getIntent().getSerializableExtra("map");
        if (info != null) {
            setEText(R.id.tv_map_title, info.getTitle());
            // Six decimals: a latitude of 31.2 shows as 31.200000.
            setEText(R.id.tv_map_location, String.format("纬度 %.6f，经度 %.6f", info.getLatitude(), info.getLongitude()));
        }
    }
}
