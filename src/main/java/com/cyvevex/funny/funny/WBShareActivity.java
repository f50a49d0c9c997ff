/*
 * Empty subclass that takes all its behaviour from the social library's WBShareCallBackActivity.
 */
package com.cyvevex.funny.funny;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
