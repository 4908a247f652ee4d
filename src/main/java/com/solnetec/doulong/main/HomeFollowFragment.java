/*
 * Shows a paged two-column grid of home videos for one list type, fetched by posting
 * "HomeListVideo" requests. Pull-to-refresh resets the page to 1 and load-more advances it, while
 * a failed request rolls the page back. notifyDataChanged parses each reply, replaces or appends
 * the adapter's list, switches between the grid and the empty view, and stops load-more once the
 * server's total is reached. Tapping a cover passes the whole current list to
 * MassageUtils.saveDataToLocate and opens PlayMainActivity with the tapped position, the page, the
 * type and the total.
 */
package com.solnetec.doulong.main;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnetec.doulong.Base.BaseListFragment;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.DYGlide.GlideApp;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.model.HomeListInfo;
import com.solnetec.doulong.model.HomeVideo;
import com.solnetec.doulong.utils.MassageUtils;
import com.solnetec.doulong.widgets.GridDivider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFollowFragment extends BaseListFragment {
	private DataAdapter mDataAdapter = null;
	private int page = 1;// 当前页数
	private int pageSize = 10;// 每页多少
	private int HomeType = 1;// 列表类型 默认为1
	private LinearLayout linear_no_info;
	/**
	 * Server total from the last reply, kept as a string for the player screen; it stays empty
	 * until a reply has been parsed.
	 */
	private String countSize = "";

	@Override
	protected void setContextView() {
		progressViewIshow = false;
		activity_LayoutId = R.layout.home_fllow_lay;
	}

	/**
	 * The type is set before the fragment is shown; requestData sends it as "type", and type 2
	 * needs a logged-in user.
	 */
	public static HomeFollowFragment newInstance(int type) {
		HomeFollowFragment fragment = new HomeFollowFragment();
		fragment.HomeType = type;
		return fragment;
	}

	@Override
	protected void initview(View mview, LayoutInflater inflater) {
		super.initview(mview, inflater);
		showFullProgressView(inflater);
		GridDivider.Builder builder = new GridDivider.Builder(getActivity());
		// The grid divider is 1dp, converted to pixels for this screen.
		builder.size(MassageUtils.dip2px(1.0f));
		builder.color(android.R.color.black);
		mRecyclerView.addItemDecoration(new GridDivider(builder));
		// 构造一个两列的GridLayoutManager
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),
				2);
		// 设置纵向滚动
		gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
		// 设置视图管理器
		mRecyclerView.setLayoutManager(gridLayoutManager);
		// The adapter is created here, so setUserVisibleHint and onResume, which read its list,
		// depend on this having run.
		mDataAdapter = new DataAdapter(inflater);
		mRecyclerView.setAdapter(mDataAdapter);
		linear_no_info = (LinearLayout) mview.findViewById(R.id.linear_no_info);
	}

	@Override
	protected void reload() {

	}

	/**
	 * Only sends the request; the reply comes back through notifyDataChanged, matched by the
	 * method name "HomeListVideo".
	 */
	private void requestData() {
		// 类型2需要登录后才能请求
		if(LesvinAppApplication.getApplication().getUsers() == null && HomeType ==2){
			return;
		}
		RequestParams rParams = new RequestParams();
		// Numbers are sent as strings, so page 3 goes out as "3".
		rParams.put("page", page + "");
		rParams.put("page_size", pageSize + "");
		rParams.put("is_confirm", "1");
		rParams.put("type", HomeType + "");
		client.postRequest("HomeListVideo", DLURL.URL_HomeListVideo,
				rParams, getActivityKey());
	}

	@Override
	protected void OnRefresh() {
		super.OnRefresh();
		// The page is reset before the request, so that notifyDataChanged sees page 1 and clears
		// the old list.
		page = 1;
		requestData();
	}

	@Override
	protected void onloadMore() {
		super.onloadMore();
		// The page is advanced before the request, and handleErrorMessage takes it back if the
		// request fails.
		page++;
		requestData();
	}

	/**
	 * Page 1 is never decremented, so a failed refresh leaves the page at 1.
	 */
	@Override
	public int handleErrorMessage(Message msg) {
		// A failed load-more did not bring its page, so the next one asks for it again.
		if (page > 1)
			page--;
		return super.handleErrorMessage(msg);
	}

	@Override
	public void destoryObject() {

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The contentView check skips calls made before the view exists; the refresh only starts
		// when the list is still empty.
		if ((contentView != null) && isVisibleToUser
				&& mDataAdapter.getData().size() == 0)// 已创建了,未加载到数据的情况
		{
			mRefreshLayout.autoRefresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 已创建了,未加载到数据的情况
		if (this.getUserVisibleHint() && (mDataAdapter.getData().size() == 0)) {
			OnRefresh();
		}
	}

	@Override
	public void notifyDataChanged(final JSONObject object) {
		super.notifyDataChanged(object);
		try {
			// The reply must carry body.method and body.data; a missing key throws JSONException,
			// which is caught and only printed.
			JSONObject bodyjsonObject = object.getJSONObject("body");
			if (bodyjsonObject.getString("method").equals("HomeListVideo")) {
				Gson gson = new Gson();
				HomeListInfo homeListInfo = gson.fromJson(
						bodyjsonObject.getJSONObject("data").toString(),
						HomeListInfo.class);
				int count = Integer.parseInt(homeListInfo.getCount());
				// The first page replaces the list and later pages append to it.
				if (page == 1) {
					mDataAdapter.getData().clear();
				}
				mDataAdapter.addAll(homeListInfo.getList());
				countSize = count+"";
				// The empty view is shown only when the first page brings nothing, so an empty
				// later page keeps the grid on screen.
				if (mDataAdapter.getData().size() == 0 && page == 1) {
					linear_no_info.setVisibility(View.VISIBLE);
					frame_root_list.setVisibility(View.GONE);
				} else {
					frame_root_list.setVisibility(View.VISIBLE);
					linear_no_info.setVisibility(View.GONE);
				}
				// With a total of 25 and pages of 10, the third page brings the list to 25 items,
				// and load-more is closed.
				if (mDataAdapter.getData().size() >= count) {
					mRefreshLayout.finishLoadMoreWithNoMoreData();
				}
				mDataAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class DataAdapter extends RecyclerView.Adapter {
		private LayoutInflater mLayoutInflater;

		public DataAdapter(LayoutInflater mLayoutInflater) {
			super();
			this.mLayoutInflater = mLayoutInflater;
		}

		private ArrayList<HomeVideo> mDataList = new ArrayList<HomeVideo>();

		/**
		 * The old size is the start of the inserted range, so with 10 items and 10 new ones,
		 * positions 10 to 19 are inserted before the full refresh.
		 */
		private void addAll(List<HomeVideo> list) {
			int lastIndex = this.mDataList.size();
			if (this.mDataList.addAll(list)) {
				notifyItemRangeInserted(lastIndex, list.size());
			}
			notifyDataSetChanged();
		}

		public ArrayList<HomeVideo> getData() {
			return mDataList;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			return new ViewHolder(mLayoutInflater.inflate(
					R.layout.play_home_item, parent, false));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,
				final int position) {
			// The position is final so that the click listener can send it to the player as a
			// string.
			final HomeVideo item = mDataList.get(position);
			final ViewHolder viewHolder = (ViewHolder) holder;
			GlideApp
					.with(HomeFollowFragment.this)
					.asDrawable()
					.load(item.getCover_img())
					.into(viewHolder.iv_imageview);
			viewHolder.iv_imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The full current list is stored before the player opens, along with the
					// position, the page, the type and the total, all as strings.
					MassageUtils.saveDataToLocate(getActivity(),
							"doulongData", mDataList);
					startActivity(new Intent(getActivity(),
							PlayMainActivity.class).putExtra("pos",position + "")
							.putExtra("page", page + "")
							.putExtra("requestType", HomeType + "")
							.putExtra("countSize", countSize));
				}
			});
			viewHolder.tv_title.setText(item.getTitle());
			viewHolder.tv_play_frequency.setText(item.getPlay_count());
			viewHolder.tv_play_praise.setText(item.getUp_num());
			// An up_status of "0" shows the plain heart and any other value shows the liked heart.
			if (item.getUp_status().equals("0")) {
				viewHolder.image_head
						.setImageResource(R.mipmap.home_heat);
			} else {
				viewHolder.image_head
						.setImageResource(R.mipmap.home_like_heat);
			}
		}

		@Override
		public int getItemCount() {
			return mDataList.size();
		}

		private class ViewHolder extends RecyclerView.ViewHolder {
			private ImageView iv_imageview, image_head;
			private TextView tv_title, tv_play_frequency, tv_play_praise;

			public ViewHolder(View itemView) {
				super(itemView);
				iv_imageview = (ImageView) itemView
						.findViewById(R.id.iv_imageview);
				tv_title = (TextView) itemView
						.findViewById(R.id.tv_title);
				image_head = (ImageView) itemView
						.findViewById(R.id.image_head);
				RecyclerView.LayoutParams RecyParams = (RecyclerView.LayoutParams) itemView
						.getLayoutParams();
				// Each cell is about half the screen wide, with height equal to width divided by
				// 0.5626; on a 1080-pixel screen the width is 538 and the height 956.
				RecyParams.width = (int) (MassageUtils.getSceenWidth() * 0.4986f);
				RecyParams.height = (int) (RecyParams.width * 1 / 0.5626f);
				tv_play_frequency = (TextView) itemView.findViewById(R.id.tv_play_frequency);
				tv_play_praise = (TextView) itemView.findViewById(R.id.tv_play_praise);
			}
		}
	}

}
