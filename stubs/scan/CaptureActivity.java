// Stands in for the camera QR scanner: there is no camera here, so it finishes at once with the
// text a test handed it (or a failed scan when none was handed).
package scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    /**
     * The decoded text the next scan returns; used once, then cleared. Null means the scan fails.
     */
    public static String decodedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        if (decodedText != null) {
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", decodedText);
            decodedText = null;
        } else {
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
        }
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }
}
