/*
 * Declares the app-level operations a business implementation must supply: login flow, version
 * checks, server selection, database setup, file upload and async result handling.
 */
package com.obnofen.device;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyDBHelper;

public interface IBiz {

	void processAsyncResult(Class<?> op, Result result);

	void UploadFile(Context context, String filePath);

	void openMainActive();

	MyDBHelper initDBHelper(Context context);

	void setServerType(int i);

	void restoreVars();

	void checkLogin(int type);

	int getLoginType();
	
	void loginSuccess(Result result);

	void checkVersion(boolean silent);
	
	void goMain();
	
	void openLoginActivity();

}
