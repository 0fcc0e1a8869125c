/*
 * Shows the about-us screen. initData asks the presenter for an AboutUsResult. On success,
 * updateUI fills in the logo, the company text (rendered from HTML), the phone and the address. On
 * failure, the error message is shown as a toast. Tapping the phone number opens the dialer with
 * the number the view shows at that moment.
 */
package com.galdero.laidaocloud.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.entity.AboutUsResult;
import com.galdero.laidaocloud.mvp.presenter.MainPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.ToastUtils;

public class AboutUsActivity extends BaseActivity {
    private MainPresenter<AboutUsResult> presenter;

    private ImageView mIvLogo;
    private TextView mTvCompany;
    private TextView mTvTel;
    private TextView mTvAddress;

    @Override
    protected void initPresenter() {
        presenter = new MainPresenter<>(new MvpView<AboutUsResult>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String message, AboutUsResult data) {
                updateUI(data);
            }

            @Override
            public void onFailed(String errorMsg) {
                ToastUtils.showToast(errorMsg);
            }
        });
    }

    @Override
    public void initWidget() {
        super.initWidget();
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.about_us);

        mIvLogo = findViewById(R.id.iv_logo);
        mTvCompany = findViewById(R.id.tv_company);
        mTvTel = findViewById(R.id.tv_tel_content);
        // The number is read from the view when it is tapped, not when the listener is set, so it
        // dials whatever updateUI last wrote there. ACTION_DIAL only opens the dialer with the
        // number filled in and does not place the call.
        mTvTel.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mTvTel.getText().toString()))));
        mTvAddress = findViewById(R.id.tv_address_content);
        mTvAddress.setOnClickListener(v -> {

        });
    }

    @Override
    public void initData() {
        // This uses the presenter built in initPresenter, so that must have run first. The reply
        // comes back through the MvpView callbacks defined there.
        presenter.aboutUs();
    }

    private void updateUI(AboutUsResult data){
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .circleCrop()
                .placeholder(R.mipmap.ic_appic);
        // The logo always comes from the bundled app icon, not from the result. The placeholder is
        // the same image, and circleCrop trims it to a circle.
        Glide.with(this).load(R.mipmap.ic_appic).apply(options).into(mIvLogo);
        // The context field is parsed as HTML, so its tags become styled text instead of showing
        // literally.
        mTvCompany.setText(Html.fromHtml(data.getContext()));
        mTvTel.setText(data.getLinkInfo());
        mTvAddress.setText(data.getLinkAddr());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }
}
