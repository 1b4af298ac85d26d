/*
 * Runs a three-step money-sending wizard in a pager: amount entry, a confirmation step, and a
 * final page. The next button gates each step. On the first page it advances only if the amount
 * page's submit() returns true. On the second page it sends the stored user id, amount,
 * description and currency to BankApi.createInvoice; when both invoiceId and sign come back, it
 * fetches a web token, opens a browser link carrying them and pops this fragment. Amount,
 * description and currency are shared fields set through onPermissionsNeeded and read later by the
 * invoice request. One progress dialog is reused across attempts and dismissed when a request
 * ends.
 */
package com.pelbenix.messenger.tosan;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.badoualy.stepperindicator.StepperIndicator;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.AppUtils;
import unnamed.BankApi;
import unnamed.BaseFragment;
import unnamed.BrowserLauncher;
import unnamed.FragmentCallback;
import unnamed.FragmentListAdapter;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.MessageParser;
import unnamed.ThemeManager;
import unnamed.TransferAmountFragment;
import unnamed.TransferInfoFragment;

public class PayGapFragment extends BaseFragment implements FragmentCallback {

	@BindView(R.id.ln_parent)
	LinearLayout ln_parent;
	@BindView(R.id.pager)
	NonSwipeableViewPager mPager;
	@BindView(R.id.rightBtn)
	Button mNextPage;
	@BindView(R.id.leftBtn)
	Button mBeforePage;
	@BindView(R.id.indicator)
	StepperIndicator indicator;
	@BindView(R.id.iv_toolbar_back)
	ImageView iv_toolbar_back;
	@BindView(R.id.tv_toolbar_title)
	TextView mTVBack;
	@BindView(R.id.rl_toolbar)
	RelativeLayout rl_toolbar;
	@BindView(R.id.ln_stepper)
	LinearLayout ln_stepper;
	@BindView(R.id.rl_footer)
	RelativeLayout rl_footer;

	/**
	 * Indexes into the three pages added in onCreateView; the middle step is written as firstPage
	 * + 1 or lastPage - 1, which both give 1.
	 */
	private final int firstPage = 0, lastPage = 2;
	/**
	 * Filled in onAttach with the values of the Avatars JSON object, skipping empty entries and
	 * the literal string "null".
	 */
	public List<String> avatars = new ArrayList<>();

	MainActivity activity;

	public String userName;
	public String userId;
	public String amount;
	public String description;
	public String currency;
	public String invoiceId;
	public String sign;

	MaterialDialog progressDialog;

	/**
	 * Created in the constructor and filled in onCreateView only while empty, so recreating the
	 * view reuses the same three page instances instead of adding duplicates.
	 */
	List<Fragment> pages;

	public PayGapFragment() {
		pages = new ArrayList<>();
	}

	/**
	 * The avatars argument is a JSON object string; onAttach keeps only its values, so its keys do
	 * not matter.
	 */
	public static PayGapFragment newInstance(
			String userId,
			String userName,
			String avatars
			) {
		Bundle args = new Bundle();
		args.putString("UserId", userId);
        args.putString("UserName", userName);
		args.putString("Avatars", avatars);
		PayGapFragment fragment = new PayGapFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

    	// The cast assumes the host is a MainActivity. ADJUST_RESIZE lets the window shrink for
    	// the keyboard, and onDetach replaces this mode.
    	if (context instanceof Activity) {
            activity = (MainActivity) context;
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    	}

    	if (getArguments() != null) {
    		Bundle args = getArguments();
    		this.userName = args.getString("UserName");
			this.userId = args.getString("UserId");
			try {
				// Clearing first keeps a repeated attach from duplicating entries. For example,
				// {"a":"x.png","b":"null","c":""} yields only x.png.
				avatars.clear();
				String jsoon = args.getString("Avatars");
				JSONObject arr = new JSONObject(jsoon);
				Iterator<String> iterator = arr.keys();
				while (iterator.hasNext()) {
					String item = arr.getString(iterator.next());
					if (item!=null && !item.isEmpty() && !item.equals("null"))
						avatars.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_stepper_pay_gap, container, false);
		ButterKnife.bind(this , view);
		if (pages.isEmpty()) {
			pages.add(new TransferAmountFragment());
			pages.add(new TransferInfoFragment());
			pages.add(FourthFragment.newInstance());
		}
		ln_parent.setBackgroundColor(ThemeManager.getColor("defaultBackground"));
		rl_toolbar.setBackgroundColor(ThemeManager.getColor("primaryColor"));
		ln_stepper.setBackgroundColor(ThemeManager.getColor("windowBackground"));
		rl_footer.setBackgroundColor(ThemeManager.getColor("windowBackground"));

		AppUtils.setButtonTint( mBeforePage, ThemeManager.getColor("widgetActivate"));
		AppUtils.setButtonTint( mNextPage, ThemeManager.getColor("widgetActivate"));

		mBeforePage.setTypeface(SmsApp.boldFont);
		mNextPage.setTypeface(SmsApp.boldFont);
		mTVBack.setText(getString(R.string.pref_server_stickers));

		// The child fragment manager nests the pages under this fragment, and the stepper
		// indicator then tracks the pager's position.
		FragmentListAdapter adapter = new FragmentListAdapter(getChildFragmentManager(),pages);
		mPager.setAdapter(adapter);
		indicator.setViewPager(mPager,true);
		mBeforePage.setOnClickListener(view1 -> mPager.setCurrentItem(mPager.getCurrentItem() - 1, true));
		iv_toolbar_back.setOnClickListener(view1 -> activity.getSupportFragmentManager().popBackStack());
		// Dispatches on the current page, and each branch returns, so one tap does at most one
		// step.
		mNextPage.setOnClickListener(view1 -> {
			if (mPager.getCurrentItem()==firstPage){
				// Relies on page 0 being the TransferAmountFragment added in onCreateView.
				if (((TransferAmountFragment)pages.get(0)).submit())
					mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
				return;
			}

			if (mPager.getCurrentItem()==(firstPage + 1)){
				if (AppUtils.isNetworkAvailable()) {
					// The amount is sent without grouping separators. For example, "1,250" is sent
					// as "1250".
					Map<String, String> params = new HashMap<>();
					params.put("user_id", userId);
					// strip Latin and Arabic grouping separators before converting digits
					params.put("amount", AppUtils.toLatinDigits(amount.replace(",", "").replace("٬", "")));

					if (!TextUtils.isEmpty(description))
						params.put("description", description);

					params.put("type", "sendMoney");
					params.put("iban", "wallet");
					params.put("currency", currency);

					// Shows the existing dialog again if it is hidden, or creates it once if it is
					// null; if it is already showing, nothing changes.
					if (progressDialog!=null && !progressDialog.isShowing())
						progressDialog.show();
					else if (progressDialog==null)
						progressDialog = AppUtils.createProgressDialog(activity, R.string.wait_please).show();

					BankApi.createInvoice(params, new HttpCallback() {
						@Override
						public void onSuccess(HttpResponse response) {
							// Reset before parsing so that values from an earlier attempt cannot
							// reach the redirect link.
							invoiceId = null;
							sign = null;
							try {
								JSONObject jObj = new JSONObject(response.body);
								if (jObj.has("data")) {
									JSONObject data = jObj.getJSONObject("data");
									// invoiceId and sign stay null when data lacks
									// them.
									if (data.has("invoiceId"))
										invoiceId = data.getString("invoiceId");
									if (data.has("sign"))
										sign = data.getString("sign");
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							// If either value is missing, the flow stops silently: the dialog
							// closes, no message appears and the pager stays on the confirmation
							// step.
							if (invoiceId == null || sign == null) {
								if (progressDialog != null && progressDialog.isShowing())
									progressDialog.dismiss();
								return;
							}

							if (AppUtils.isNetworkAvailable()) {
								HttpClient httpClient = new HttpClient();
								// A second request, made only after the invoice succeeds; its
								// token authorizes the browser page.
								httpClient.request(ApiConfig.baseUrl + "/user/getWebToken.json", 0, new HttpCallback() {
									@Override
									public void onSuccess(HttpResponse response) {
										String token = MessageParser.parseToken(response.body);
										// With an empty token nothing is opened and the wizard
										// stays open; the dialog is still dismissed below.
										if (!token.isEmpty()) {
											// For example, invoice id 42 and sign abc give webUrl
											// + "?section=gap_app&invoice_id=42&sign=abc".
											String redirectLink = ApiConfig.webUrl
													+ "?section=gap_app"
													+"&invoice_id=" + invoiceId
													+"&sign=" + sign;

											// The token travels in the extras Bundle under
											// "X-Token" and is not placed in the URL.
											Bundle ex = new Bundle();
											ex.putString("X-Token", token);
											BrowserLauncher.open(activity, Uri.parse(redirectLink), ex);
											// Closes the wizard after the browser is launched, so
											// returning does not land on the confirmation step.
											activity.getSupportFragmentManager().popBackStack();
										}

										if (progressDialog != null && progressDialog.isShowing())
											progressDialog.dismiss();
									}

									@Override
									public void onError(HttpResponse response) {
										if (progressDialog != null && progressDialog.isShowing())
											progressDialog.dismiss();
									}
								});
							} else {
								if (progressDialog != null && progressDialog.isShowing())
									progressDialog.dismiss();
								AppUtils.showToast(getString(R.string.connectionError));
							}
						}

						@Override
						public void onError(HttpResponse response) {
							// Shows the server's message only when the error body is JSON with a
							// non-empty "message"; otherwise the failure closes the dialog without
							// any notice.
							try {
								JSONObject res = new JSONObject(response.body);
								if (res.has("message") && !TextUtils.isEmpty(res.getString("message")))
									AppUtils.showToast(res.getString("message"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (progressDialog!=null && progressDialog.isShowing())
								progressDialog.dismiss();
						}
					});
				} else {
					AppUtils.showToast(getString(R.string.connectionError));
				}
				return;
			}

			// On the final page the button just closes the wizard.
			if (mPager.getCurrentItem() == lastPage)
				activity.getSupportFragmentManager().popBackStack();
		});

		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

			@Override
			public void onPageSelected(int position) {
				// Updates the buttons for the selected page; the back button is hidden on the
				// first and last pages. Every time the middle page is selected, its
				// populateFromParent() is called.
				if (position==firstPage) {
					mBeforePage.setVisibility(View.GONE);
					mNextPage.setText(getResources().getString(R.string.next));
				}
				else if (position == (lastPage)){
					mNextPage.setText(getResources().getString(R.string.finish));
					mBeforePage.setVisibility(View.GONE);
					// Removes the next button's icons once it reads "finish".
					mNextPage.setCompoundDrawables(null, null, null, null);
				}
				else if (position == (lastPage-1)){
					mNextPage.setText(getString(R.string.affirmation));
					mBeforePage.setVisibility(View.VISIBLE);
					((TransferInfoFragment)pages.get(position)).populateFromParent();
				}
				else{
					mNextPage.setText(getResources().getString(R.string.next));
					mBeforePage.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Once the pager settles on page 1, the keyboard left open from amount entry is
				// hidden.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					if (mPager.getCurrentItem() == 1) {
						InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(mPager.getWindowToken(), 0);
					}
				}
			}
		});
		return view;
	}

	@Override
	public void onDetach() {
		// Switches away from ADJUST_RESIZE set in onAttach before this fragment leaves the
		// activity.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onDetach();
	}

	@Override
	public final void onPermissionsNeeded(Fragment f, String... permissions) {
		if (f instanceof TransferAmountFragment) {
			amount = permissions[0];
			description = permissions[1];
			currency = permissions[2];
		}
	}
}
