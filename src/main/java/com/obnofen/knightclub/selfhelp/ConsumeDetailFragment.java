/*
 * Shows one player's expense items as a page. newInstance stores the remove flag, player id and
 * name as arguments, and onCreate reads them back. onCreateView binds the views with ButterKnife
 * and creates the adapter. onViewCreated attaches the adapter and sets the remove button's
 * visibility from canRemove. ExpenseDetails is requested in onShow, and again on each later
 * visibility change once the first reply has arrived. onPostExecute fills the list and the
 * header's name and price total. Tapping remove forwards the player id to the host activity if it
 * implements OnRemoveClick.
 */
package com.obnofen.knightclub.selfhelp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obnofen.device.BaseFragment;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.ExpenseDetails;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.UI;

/**
 * A simple {@link BaseFragment} subclass.
 * Use the {@link ConsumeDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ConsumeDetailFragment extends BaseFragment {
	private static final String CANREMOVE = "param1";
	private static final String PLAY_ID = "param2";
	private static final String PLAY_NAME = "param3";

	@BindView(R.id.tv_remove)
	TextView tvRemove;
	@BindView(R.id.listView)
	ListView listView;

	private boolean canRemove;
	private String playId;
	private String playName;
	ConsumeDetailListAdapter adapter;
	@BindView(R.id.tv_name)
	TextView tvName;
	@BindView(R.id.tv_price)
	TextView tvPrice;

	/**
	 * Set only in onAttach, when the host context implements the interface, and cleared in
	 * onDetach. It can therefore be null.
	 */
	public OnRemoveClick onRemoveClick;
	/**
	 * Stays true until the first ExpenseDetails reply. Until then, setUserVisibleHint sends no
	 * request of its own.
	 */
	private boolean isFirst = true;

	public interface OnRemoveClick {
		/**
		 * Receives the player id and the fragment itself, so the host can tell which page asked to
		 * be removed.
		 */
		void onRemoveClick(String playerId, ConsumeDetailFragment fragment);
	}

	public static ConsumeDetailFragment newInstance(boolean canRemove, String playId, String playName) {
		ConsumeDetailFragment fragment = new ConsumeDetailFragment();
		Bundle args = new Bundle();
		args.putBoolean(CANREMOVE, canRemove);
		args.putString(PLAY_ID, playId);
		args.putString(PLAY_NAME, playName);
		fragment.setArguments(args);
		return fragment;
	}

	public ConsumeDetailFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			canRemove = getArguments().getBoolean(CANREMOVE);
			playId = getArguments().getString(PLAY_ID);
			playName = getArguments().getString(PLAY_NAME);
		}
	}


	@Override
	protected int getLayoutId() {
		return R.layout.fragment_consume_detail;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof OnRemoveClick) {
			onRemoveClick = (OnRemoveClick) context;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		onRemoveClick = null;
	}

	@Override
	public void onCreateView(View view, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(view, container, savedInstanceState);
		ButterKnife.bind(this, view);
		adapter = new ConsumeDetailListAdapter(this, new MyData());
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (!canRemove) {//不能移除就隐藏移除按钮
			// INVISIBLE keeps the button's space in the layout, unlike GONE.
			tvRemove.setVisibility(View.INVISIBLE);
		} else {
			tvRemove.setVisibility(View.VISIBLE);
		}
		listView.setAdapter(adapter);
	}

	@Override
	protected void onShow() {
		super.onShow();
		new MyAsyncTask(this, ExpenseDetails.class, false).run(playId);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// The context and activity checks skip the request when the hint arrives while the
			// fragment is not attached.
			if (!isFirst && getContext() != null && getActivity() != null) {
				new MyAsyncTask(this, ExpenseDetails.class, false).run(playId);
			}
		}
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == ExpenseDetails.class) {
			// Cleared on any ExpenseDetails reply, whether it succeeded or failed.
			isFirst = false;
			if (result.code == BRT.SUCCESS.getCode()) {
				MyData data = (MyData) result.obj;

				setTitleInfo(data);
				adapter.clear();
				adapter.addAll(data);
			} else {
				UI.showToast(getContext(), result.msg);
			}
		}
	}

	private void setTitleInfo(MyData data) {
		// Sums totalpayable over all rows as a float. For example, 12.5 and 7.5 give 20.0, which
		// string concatenation shows as "20.0". A null or empty list shows 0.0.
		float price = 0;
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				price += data.get(i).getFloat("totalpayable");
			}
		}
		tvPrice.setText(price + "");
		tvName.setText(playName);
	}

	@OnClick(R.id.tv_remove)
	public void clickView(View view) {
		switch (view.getId()) {
			case R.id.tv_remove:
				if (onRemoveClick != null) {
					onRemoveClick.onRemoveClick(playId, this);
				}
				break;
		}
	}

}
