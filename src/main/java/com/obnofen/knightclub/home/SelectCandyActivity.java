/*
 * Lets the user pick up to playNum caddies for a chosen date and returns the picks to the caller.
 * Caddie rows are fetched per level tab through GetCaddieInfo. onPostExecute rebuilds the list and
 * marks the rows whose CaddyNo is already in selectData. selectData holds the one shared
 * selection: onCreate seeds it from the caller, taps in doWork add or remove rows, and the confirm
 * button sends it back as the result. Tab changes and searches only update type or searchKey and
 * call refreshData, so each filter takes effect when the server reply arrives.
 */
package com.obnofen.knightclub.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.GetCaddieInfo;
import com.obnofen.knightclub.util.MainTabEntity;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ToastUtile;
import com.obnofen.util.U;
import com.obnofen.util.UI;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class SelectCandyActivity extends BaseActivity implements OnTabSelectListener {
    MyData candyData;// 全部球童；
    CandyListAdapter candyListAdapter;
    ListView listView;
    ArrayList<String> allKey;
    private MyData selectData;
    private MyRow allFilterRow;
    private MyData allCandyData;
    private CommonTabLayout commonTabLayout;
    ArrayList<CustomTabEntity> tabs=new ArrayList<CustomTabEntity>();
   private String selectDateTime="";
    EditText edtCaddyName;
    ImageView ivSearch;
    /**
     * Empty means all levels. onTabSelect sets this from the tab index, and it is sent to the
     * server on every refresh.
     */
    private String type="";//球童级别
    /**
     * Name filter applied on the client in onPostExecute; when empty, the full server list is
     * shown.
     */
    private String searchKey="";
    /**
     * Upper bound on selected caddies. It stays 0 when the activity starts without extras, and
     * then the limit check in doWork rejects every new pick.
     */
    private int playNum=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_candy);
        Bundle bundle=this.getIntent().getExtras();
         if(bundle!=null){
             selectDateTime= bundle.getString("selectDateTime");
             // Defaults to 1 when the caller passes no count.
             playNum=bundle.getInt("playNum",1);
             MyData data=U.getData(bundle,"Caddie");
             // After this block selectData is never null, so the later size and loop calls need no
             // null checks.
             if(data==null){
                 selectData=new MyData();
             }else{
                 selectData=data;
             }
         }else{
             selectData=new MyData();
         }
        // The views and the adapter must exist before refreshData, because the reply is written
        // into candyListAdapter.
        iniView();
        refreshData();
    }

    private void iniView() {
        commonTabLayout=(CommonTabLayout)findViewById(R.id.tablayout);
        commonTabLayout.setIconVisible(false);
        commonTabLayout.setOnTabSelectListener(this);
        listView=(ListView)findViewById(R.id.candy_listView);
        candyListAdapter=new CandyListAdapter(this,new MyData());
        listView.setAdapter(candyListAdapter);
        // Tab order matters here, because onTabSelect maps index 0 to all levels and indexes 1 to
        // 4 to A to D.
        tabs.add(new MainTabEntity("全部",R.mipmap.ic_launcher,R.mipmap.ic_launcher));
        tabs.add(new MainTabEntity("A级",R.mipmap.ic_launcher,R.mipmap.ic_launcher));
        tabs.add(new MainTabEntity("B级",R.mipmap.ic_launcher,R.mipmap.ic_launcher));
        tabs.add(new MainTabEntity("C级",R.mipmap.ic_launcher,R.mipmap.ic_launcher));
        tabs.add(new MainTabEntity("D级",R.mipmap.ic_launcher,R.mipmap.ic_launcher));
        commonTabLayout.setTabData( tabs);
        edtCaddyName=(EditText)findViewById(R.id.edt_caddy_name);
        ivSearch=(ImageView)findViewById(R.id.iv_search_caddy);
    }

    /**
     * 接收服务器返回数据
     * **/
    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        if (op == GetCaddieInfo.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                 MyData data=(MyData)result.obj;
                 // An empty or null reply leaves the current list untouched.
                 if(data!=null&&data.size()>0){
                     candyListAdapter.clear();
                     // With no search key every row is shown, and its select flag is rebuilt from
                     // selectData, so picks made before a tab switch stay checked.
                     if(TextUtils.isEmpty(searchKey)){
                         ArrayList<String> selectNo=new ArrayList<>();
                         for(int i=0;i<selectData.size();i++){
                             selectNo.add(selectData.get(i).getString("CaddyNo"));
                         }
                         for(int i=0;i<data.size();i++){
                             MyRow r=data.get(i);
                             if(selectNo.contains(r.getString("CaddyNo"))){
                                 r.put("select",true);

                             }else{
                                 r.put("select",false);
                             }
                         }
                         candyListAdapter.addAll(data);
                     }else {
                         ArrayList<String> selectNo=new ArrayList<>();
                         for(int i=0;i<selectData.size();i++){
                             selectNo.add(selectData.get(i).getString("CaddyNo"));
                         }
                         MyData searchResult=new MyData();
                         for(int i=0;i<data.size();i++){
                             MyRow r=data.get(i);
                             // Case-sensitive substring match on the name. For example, the key
                             // "Li" keeps rows named "Li" and "Li Ming" but not "Wang".
                             if(r.getString("CaddyName").contains(searchKey)){
                                 searchResult.add(r);
                             }
                         }
                         //筛选出已就选出的球童
                         ArrayList<Integer> selectedIndexes=new ArrayList<>();
                         for(int i=0;i<searchResult.size();i++){
                             if(selectNo.contains(searchResult.get(i).getString("CaddyNo"))){
                                 selectedIndexes.add(i);
                             }
                         }
                         // 从后往前删除，避免下标错位
                         for(int i=selectedIndexes.size()-1;i>=0;i--){
                             // intValue makes this call the remove-by-index overload rather than
                             // remove-by-object.
                             searchResult.remove(selectedIndexes.get(i).intValue());
                         }
                         // Selected caddies are appended whether or not they match the key, so
                         // they stay visible. Example: with selectData [A01], the matches [A01,
                         // A02] become [A02] and then [A02, A01].
                         searchResult.addAll(selectData);
                         candyListAdapter.addAll(searchResult);
                     }
                 }
            }else {
                ToastUtile.showText(this,result.msg);
            }
        }
    }

    /**
     * 获取数据
     * **/
    @Override
    public void refreshData() {
        super.refreshData();
        // The reply arrives asynchronously in onPostExecute. Only the date and the level are sent;
        // searchKey is not.
        new MyAsyncTask(this, GetCaddieInfo.class).run(selectDateTime, "hqs",type);
    }

    /**
     * 单击事件
     * **/
    @Override
    public void doWork(View v) {
        super.doWork(v);
        switch (v.getId()){
            case R.id.btn_sure://确定
                // Confirm returns selectData under the key Data with RESULT_OK. An empty selection
                // only shows a toast.
                if(selectData.size()==0){
                    UI.showToast(this,"未选择球童");
                }else{
                    Intent in = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Data",selectData);
                    in.putExtras(bundle);
                    setResult(RESULT_OK, in);
                    this.finish();
                }
                break;
            case R.id.ll_check://选择球童
                // The row's tag must hold its list position as an Integer.
                int pos=(int)v.getTag();
                MyRow r=candyListAdapter.getItem(pos);
                if(r.getBoolean("select")){
                    for(int i=0;i<selectData.size();i++){
                        // Only the first entry with the same CaddyNo is removed.
                        if(r.getString("CaddyNo").equals(selectData.get(i).getString("CaddyNo"))){
                            selectData.remove(i);
                            break;
                        }
                    }
                    r.put("select",false);
                }else{
                    // At the limit the tap is ignored silently. Example: with playNum 2 and two
                    // picks, a third tap returns before anything changes.
                    if(selectData.size()>=playNum){
                        return;
                    }
                    r.put("select",true);
                    selectData.add(r);
                }
                candyListAdapter.notifyDataSetChanged();
                break;
            case R.id.iv_search_caddy://搜索
               searchCaddy();
                break;
            default:
                break;
        }
    }
//搜索球童
    public void searchCaddy() {
        // The text is trimmed, and an empty result sends onPostExecute back to the unfiltered
        // path.
        searchKey=edtCaddyName.getText().toString().trim();
        refreshData();
    }

    /**
     * 切换Tab，选择球童级别
     *
     * @param position
     */
    @Override
    public void onTabSelect(int position) {
        if(position==0){
            type="";
        }else if(position==1){
            type="A";
        }else if(position==2){
            type="B";
        }else if(position==3){
            type="C";
        }else if(position==4){
            type="D";
        }
        // The list is emptied at once, so rows of the previous level are not shown while the
        // request runs.
        candyListAdapter.clear();
        refreshData();
    }

    @Override
    public void onTabReselect(int position) {

    }
}
