/*
 * Opens About Us from the Mine tab and checks that phone, address and company text show the
 * server's content, waiting on the phone field until the reply fills it.
 */
package com.galdero.laidaocloud.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdero.laidaocloud.R;

import org.junit.Test;

public class AboutUsActivityTest extends MineTestCase {
    @Test
    public void aboutUsShowsTheServersContentPhoneAndAddress() {
        AboutUsActivity about = open(openMine(ME).get(), R.id.btn_about_us, AboutUsActivity.class);
        waitFor(() -> "400-000-0000".equals(text(about, R.id.tv_tel_content)));
        assertEquals("示例市示例路 1 号", text(about, R.id.tv_address_content));
        assertTrue(text(about, R.id.tv_company).startsWith("来道云是面向中小企业的协同办公平台"));
    }
}
