/*
 * Shows a bank-card list: initView gives the layout's RecyclerView a vertical layout and an
 * RvMyBankAdapter, and the back view closes the screen; initData, Error and Complete contain no
 * code.
 */
package com.brabetor.news.view.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.R;
import com.brabetor.news.adapter.RvMyBankAdapter;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.prensenter.BasisPresenter;
import com.brabetor.news.view.viewinterface.BasisInterface;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MyBankCardsActivity extends BaseMVPActivity<BasisInterface, BasisPresenter> implements BasisInterface {

	private RecyclerView bankRv;
	private SmartRefreshLayout bankRefresh;
	/**
	 * Built in initView; this class passes it no rows.
	 */
	private RvMyBankAdapter adapter;
	
	@Override
	protected BasisPresenter initPresenter() {
		return new BasisPresenter();
	}
	
	@Override
	protected int setView() {
		return R.layout.activity_my_bank_cards;
	}
	
	@Override
	protected int getFrstView() {
		return R.id.bankTitle;
	}
	
	@Override
	protected void initView() {
		bankRv = findViewById(R.id.bankRv);
		bankRefresh = findViewById(R.id.bankRefresh);
		
		bankRv.setLayoutManager(new LinearLayoutManager(this));
		adapter = new RvMyBankAdapter(this);
		bankRv.setAdapter(adapter);
	}
	
	@Override
	protected void initData() {
	
	}
	
	@Override
	protected void setListener() {
		// The back view is looked up here rather than kept in a field, since only this listener
		// uses it.
		findViewById(R.id.bankReturn).setOnClickListener(view -> {
			finish();
		});
	}
	
	
	@Override
	public void Error(Throwable e) {
	
	}
	
	@Override
	public void Complete() {
	
	}
}
