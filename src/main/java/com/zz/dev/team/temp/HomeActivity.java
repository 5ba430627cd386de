/*
 * Launcher screen that lists other activities. It builds a fixed list of three entries, shows them
 * through a HomeActivityAdapter, and starts the tapped entry's activity. The activity is also the
 * view for a HomeActivityPresenter, which it creates and passes to the adapter. The item list is
 * shared between the adapter and the click handler, so a row's position indexes the same entry in
 * both.
 */
package com.zz.dev.team.temp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.exercise.trainer15.R;
import com.zz.dev.team.activity.dt2home.DT2HomeActivity;
import com.zz.dev.team.activity.login.LoginJoinActivity;
import com.zz.dev.team.passometer.PassometerActivity;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity implements HomeActivityView, AdapterView.OnItemClickListener {

	private final String TAG = HomeActivity.class.getSimpleName();

	private HomeActivityPresenter presenter;
	private HomeActivityAdapter adapter;

	private ArrayList<HomeActivityData> item;

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The list is built before the layout and adapter exist, because initView gives this same
		// list to the adapter and needs it filled first.
		initDefaultData();

		setContentView(R.layout.temp_activity_home);

		// The presenter must exist before initView, which passes it to the adapter's constructor;
		// findViewById in initView also needs the layout set just above.
		initPresenter();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initDefaultData() {
		// The order of additions sets the row order and the number shown before each name, so the
		// first entry appears as "0. DT2HomeActivity".
		item = new ArrayList<HomeActivityData>();

		HomeActivityData data = new HomeActivityData();
		data.cls = DT2HomeActivity.class;
		data.set_activity_name(DT2HomeActivity.class.getSimpleName());
		data.set_activity_comment("다신 트레이너 시즌2 홈 화면");
		data.set_activity_comment2("뷰페이저, MVP패턴, 각종 UI 시험");
		item.add(data);

		/* 만보기 구현 예제 */
		data = new HomeActivityData();
		data.cls = PassometerActivity.class;
		data.set_activity_name(PassometerActivity.class.getSimpleName());
		data.set_activity_comment("다신 트레이너 시즌2 만보기 On / Off");
		data.set_activity_comment2("만보기를 임시로 붙인 Activity");
		item.add(data);

		/* 다신 트레이너 시즌2 로그인, 회원가입 / 비밀번호 찾기 */
		data = new HomeActivityData();
		data.cls = LoginJoinActivity.class;
		data.set_activity_name(LoginJoinActivity.class.getSimpleName());
		data.set_activity_comment("로그인 / 회원가입/ 비밀번호 찾기");
		data.set_activity_comment2(
				"로그인, 회원가입, 비밀번호 찾기를 Fragment로 한 Activity에 넣는 코딩방법 실험");
		item.add(data);
	}

	@Override
	public void initPresenter() {
		presenter = new HomeActivityPresenter(this, this);
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.list);

		adapter = new HomeActivityAdapter(this, presenter);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// The adapter gets its rows only here, after setAdapter, and notifyDataSetChanged then
		// redraws the list with them.
		adapter.setListItem(item);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position maps straight into item because the adapter was given this same list; an
		// entry whose cls is null is shown but does nothing on tap.
		HomeActivityData data = item.get(position);
		if (data.cls != null) {
			startActivity(new Intent(this, data.cls));
		}
	}

	@Override
	public void showSpinner(boolean isGuide) {
	}

	@Override
	public void hideSpinner() {
	}

	@Override
	public void errorProcess(int arg1, int arg2, Object obj) {
		// This only logs, and only when LogUtil.DEBUG is true; nothing is shown to the user.
		if (LogUtil.DEBUG)
			LogUtil.d(TAG, "errorProcess::arg1 = " + arg1 + "//arg2 = " + arg2 + "//" + obj);
	}

}
