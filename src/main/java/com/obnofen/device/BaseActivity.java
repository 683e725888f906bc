/*
 * Every screen extends this class. setContentView wires the shared header, and clicks and the back
 * key go through doWork and back/validate. openIntent starts the next screen with its title under
 * the "title" extra, which that screen's setContentView reads back. Paged lists run through a
 * Pager whose refresh runnable calls refreshData(): a subclass sends its page request there and
 * passes each reply to onPostExecute, which updates the paging state. The permission, contact,
 * dialog and list hooks are empty, for subclasses to override.
 */
package com.obnofen.device;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obnofen.domain.ContactInfo;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.util.Logger;
import com.obnofen.util.SPUtil;
import com.obnofen.util.U;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Locale;

/**
 * Base of every screen: the header (its title is the "title" extra that openIntent hands on, its
 * back button leaves), clicks routed to doWork, the view helpers, paged lists, and the replies of
 * the requests the screen starts (onPostExecute).
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Request code of openContacts; onActivityResult reads a picked contact only for this code.
	 */
	public static final int REQUEST_CONTACT = 9001;
	/**
	 * Private, so that onRequestPermissionsResult reacts only to requests made by
	 * checkAllNeedPermissions.
	 */
	private static final int REQUEST_PERMISSIONS = 9002;
	/**
	 * Built from the runtime class, so each subclass logs under its own simple name.
	 */
	protected final String TAG = getClass().getSimpleName();
	public MyApplication app;
	public SharedPreferences settings;
	public Display screen;
	public LayoutInflater inflater;
	/**
	 * One pager per screen. Whenever it needs a page (the next one or a reset), it calls
	 * refreshData(), which subclasses override to send the request.
	 */
	private final Pager pager = new Pager(new Runnable() {
		@Override
		public void run() {
			refreshData();
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();
		settings = SPUtil.get();
		screen = getWindowManager().getDefaultDisplay();
		inflater = LayoutInflater.from(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Read after the layout is set, so the header views already exist; a screen started
		// without a title keeps the layout's own text.
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			setHeaderTitle(title);
		}
		// A layout without a header_back view gets no handler.
		View back = findViewById(R.id.header_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
	}

	public void setHeaderTitle(String title) {
		setEText(R.id.header_title, title);
	}

	public void setHeaderTitle(int resId) {
		setHeaderTitle(getString(resId));
	}

	/** The header's back button and the back key: leaves when validate() allows it. */
	public void back() {
		// The default validate() always allows leaving; subclasses override it to keep the user on
		// the screen.
		if (validate()) {
			finish();
		}
	}

	protected boolean validate() {
		return true;
	}

	@Override
	public void onBackPressed() {
		// The system back key goes through the same check as the header button.
		back();
	}

	/** Clicks of views whose layout names android:onClick="doWork". */
	public void doWork(View view) {
		// The base behaviour is that any click first hides the soft keyboard; an override that
		// skips super loses this.
		hideSoftKeyboard();
	}

	public void onPostExecute(Class<?> op, Result result) {
		// The pager ignores replies for an op that was never given to initList. Subclasses that
		// override this still need to call it for their paged lists.
		pager.onResult(op, result);
	}

	/** OK of a dialog that UI shows for this screen. */
	public void processDialogOK(int type, Object tag) {
	}

	// ---- opening screens

	public void openIntent(Class<?> cls, String title) {
		openIntent(cls, title, null, -1);
	}

	public void openIntent(Class<?> cls, int title) {
		openIntent(cls, getString(title), null, -1);
	}

	public void openIntent(Class<?> cls, String title, Bundle extras) {
		openIntent(cls, title, extras, -1);
	}

	public void openIntent(Class<?> cls, int title, Bundle extras) {
		openIntent(cls, getString(title), extras, -1);
	}

	public void openIntent(Class<?> cls, int title, Bundle extras, int requestCode) {
		openIntent(cls, getString(title), extras, requestCode);
	}

	/** Starts cls with title under "title"; a requestCode of 0 or more waits for its result. */
	public void openIntent(Class<?> cls, String title, Bundle extras, int requestCode) {
		// Extras are copied first, so a "title" key inside extras is replaced by the title
		// argument.
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		intent.putExtra("title", title);
		// Even a requestCode of 0 uses startActivityForResult; only negative values, such as the
		// -1 of the shorter overloads, start without a result.
		if (requestCode >= 0) {
			startActivityForResult(intent, requestCode);
		} else {
			startActivity(intent);
		}
	}

	/** Registers a receiver of the WeChat pay result that only this app, which holds the signature permission, may send. */
	public void registerPayResultReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// The permission name is derived from the package: package a.b gives
		// a.b.permission.PAY_RESULT.
		String permission = getPackageName() + ".permission.PAY_RESULT";
		// API 33 and later also pass RECEIVER_NOT_EXPORTED; earlier versions use the overload
		// without flags.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, permission, null, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, permission, null);
		}
	}

	// ---- views

	public void setEText(int id, CharSequence text) {
		// The decor view covers the whole window, so an id is found in the header and the content
		// alike.
		Views.setEText(getWindow().getDecorView(), id, text);
	}

	public void setEText(View root, int id, CharSequence text) {
		Views.setEText(root, id, text);
	}

	public String getEText(int id) {
		return Views.getEText(getWindow().getDecorView(), id);
	}

	public void hide(int id) {
		Views.visible(getWindow().getDecorView(), id, View.GONE);
	}

	public void hide(View root, int id) {
		Views.visible(root, id, View.GONE);
	}

	public void show(int id) {
		Views.visible(getWindow().getDecorView(), id, View.VISIBLE);
	}

	public void show(View root, int id) {
		Views.visible(root, id, View.VISIBLE);
	}

	public void setEColor(int id, int colorRes) {
		Views.setEColor(getWindow().getDecorView(), id, colorRes);
	}

	public void setEColor(View root, int id, int colorRes) {
		Views.setEColor(root, id, colorRes);
	}

	public void setImage(int id, int resId) {
		Views.setImage(getWindow().getDecorView(), id, resId, 0);
	}

	public void setImage(int id, String url) {
		Views.setImage(getWindow().getDecorView(), id, url, 0);
	}

	public void setImage(int id, Bitmap bitmap) {
		Views.setImage(getWindow().getDecorView(), id, bitmap, 0);
	}

	public void setImage(int id, String url, int placeholder) {
		Views.setImage(getWindow().getDecorView(), id, url, placeholder);
	}

	public void setImage(View root, int id, String url) {
		Views.setImage(root, id, url, 0);
	}

	public void setImage(ImageView iv, String url) {
		Views.setImage(iv, url, 0);
	}

	public void setImage(ImageView iv, String url, int placeholder) {
		Views.setImage(iv, url, placeholder);
	}

	public void setImage(ImageView iv, Bitmap bitmap) {
		Views.setImage(iv, bitmap, 0);
	}

	public void logd(String tag, String msg) {
		Logger.d(tag, msg);
	}

	/** Makes a grid inside a scrolling page as high as all its rows. */
	public static void setListViewHeightBasedOnChildren(GridView grid, int numColumns) {
		android.widget.ListAdapter adapter = grid.getAdapter();
		// A grid without an adapter keeps its current height.
		if (adapter == null) {
			return;
		}
		int height = 0;
		// One item is measured per row, stepping by numColumns. With 7 items in 3 columns, items
		// 0, 3 and 6 are measured, giving three row heights; vertical spacing and padding are not
		// included.
		for (int i = 0; i < adapter.getCount(); i += numColumns) {
			View item = adapter.getView(i, null, grid);
			// measure(0, 0) is UNSPECIFIED on both axes, so each item reports its natural height.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = grid.getLayoutParams();
		params.height = height;
		grid.setLayoutParams(params);
	}

	public String checkNull(String s) {
		return U.checkNull(s);
	}

	public String getMDate(String date) {
		return U.getMDate(date);
	}

	/** A tap on v (outside the inputs) takes the focus away and hides the soft keyboard. */
	public void clearFocusAndHideSoft(View v, final android.app.Activity activity) {
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, android.view.MotionEvent event) {
				View focus = activity.getCurrentFocus();
				if (focus != null) {
					focus.clearFocus();
				}
				hideSoftKeyboard();
				// Returning false leaves the touch to v's own handling after focus and the
				// keyboard are dropped.
				return false;
			}
		});
	}

	public void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// Without a focused view there is no window token to pass, so nothing is hidden.
		if (imm != null && focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** A list of items to pick from; the pick reaches listSelected(view, index). */
	public void showListDialog(final View view, int title, String[] items) {
		new AlertDialog.Builder(this).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index, in items, of the tapped entry.
				listSelected(view, which);
			}
		}).show();
	}

	public void listSelected(View view, int index) {
	}

	// ---- paged lists

	public void initList(ListView lv, ArrayAdapter<?> adapter, Criteria criteria, Class<?> op) {
		pager.initList(this, lv, adapter, criteria, op);
	}

	public void initList(ListView lv, ArrayAdapter<?> adapter, Class<?> op) {
		initList(lv, adapter, new Criteria(), op);
	}

	/** Asks for the current page; screens with a list send their request here. */
	public void refreshData() {
	}

	/** The list of op from its first page again. */
	public void refreshData(boolean clear, Class<?> op) {
		// The pager empties op's adapter, goes back to the first page and calls refreshData(); an
		// op with no list still triggers the refresh.
		pager.reset(op);
	}

	public void addEmptyView(ListView lv) {
		// The ListView shows this view only while its adapter is empty.
		Pager.addEmptyView(lv, "暂无数据");
	}

	// ---- settings, permissions, contacts, phone, files

	public void saveSetting(String key, String value) {
		SPUtil.saveSetting(key, value);
	}

	protected String[] getNeedPermissions() {
		return new String[0];
	}

	/** Asks for getNeedPermissions(); permissionGrantedSuccess() runs once all are granted. */
	public void checkAllNeedPermissions() {
		// With no needed permissions (the default empty array), all stays true, so success runs at
		// once.
		boolean all = true;
		for (String p : getNeedPermissions()) {
			all &= checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
		}
		if (all) {
			permissionGrantedSuccess();
		} else {
			// Asks for the whole list again, including permissions already granted; the answer
			// comes back to onRequestPermissionsResult.
			requestPermissions(getNeedPermissions(), REQUEST_PERMISSIONS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_PERMISSIONS) {
			boolean all = true;
			// An empty grantResults array leaves all true, which counts as success.
			for (int r : grantResults) {
				all &= r == PackageManager.PERMISSION_GRANTED;
			}
			if (all) {
				permissionGrantedSuccess();
			} else {
				permissionGrantedFail();
			}
		}
	}

	protected void permissionGrantedSuccess() {
	}

	protected void permissionGrantedFail() {
	}

	/** The system's contact picker; the picked contact reaches selectedContact. */
	public void openContacts() {
		// Picks from phone rows, so the returned uri points at one number of one contact.
		startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI),
				REQUEST_CONTACT);
	}

	protected void selectedContact(ContactInfo contact) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful contact pick with a data uri is handled here; every other result is
		// left to overriding subclasses.
		if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Uri uri = data.getData();
			// The projection's order fixes the indices read below: 0 is the display name and 1 the
			// number. The try-with-resources closes the cursor.
			try (Cursor c = getContentResolver().query(uri, new String[]{
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
				// Only the first row is used; a null or empty cursor gives no callback.
				if (c != null && c.moveToFirst()) {
					ContactInfo contact = new ContactInfo();
					contact.name = c.getString(0);
					contact.mobilePhone = c.getString(1);
					selectedContact(contact);
				}
			}
		}
	}

	public void call(String phone) {
		// ACTION_DIAL opens the dialler with the number filled in; the user still places the call.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/** A text file of the app's assets, or "" if it cannot be read. */
	public String getFromAssets(String name) {
		try (InputStream in = getAssets().open(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads 4096-byte chunks until read returns -1 at the end of the asset.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			// The bytes are decoded as UTF-8. Any failure, a missing asset included, is logged and
			// gives "".
			return out.toString("UTF-8");
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			return "";
		}
	}

	/**
	 * Sums file lengths recursively; a directory that cannot be listed (listFiles returns null)
	 * counts as 0.
	 */
	private static long size(File f) {
		long s = 0;
		File[] files = f.listFiles();
		if (files != null) {
			for (File c : files) {
				s += c.isDirectory() ? size(c) : c.length();
			}
		}
		return s;
	}

	/**
	 * Empties f depth-first, the contents of each child before the child itself. f itself stays,
	 * so the cache directory remains.
	 */
	private static void delete(File f) {
		File[] files = f.listFiles();
		if (files != null) {
			for (File c : files) {
				delete(c);
				c.delete();
			}
		}
	}

	/** The size of the app's cache, e.g. "1.25MB". */
	public String getCacheSize() {
		// For example, 1,310,720 bytes are 1280 KB; that is at least 1024, so the result is
		// 1280/1024 = "1.25MB". 512 bytes give "0.50KB".
		double kb = size(getCacheDir()) / 1024.0;
		// Locale.CHINA makes the decimal separator a dot, whatever the device's locale.
		return kb < 1024 ? String.format(Locale.CHINA, "%.2fKB", kb) : String.format(Locale.CHINA, "%.2fMB", kb / 1024);
	}

	public void clearAllCache() {
		delete(getCacheDir());
	}
}
