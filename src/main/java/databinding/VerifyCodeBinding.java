package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valsaro.ms.smf.carrierhub.R;

public final class VerifyCodeBinding {
    private final LinearLayout rootView;
    public final EditText codeInput;
    public final Button sendButton;
    public final Button resendCode;
    public final Button cancel;

    private VerifyCodeBinding(LinearLayout rootView, EditText codeInput, Button sendButton, Button resendCode, Button cancel) {
        this.rootView = rootView;
        this.codeInput = codeInput;
        this.sendButton = sendButton;
        this.resendCode = resendCode;
        this.cancel = cancel;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static VerifyCodeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static VerifyCodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_verify_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VerifyCodeBinding bind(View rootView) {
        return new VerifyCodeBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.codeInput),
                rootView.findViewById(R.id.send_code),
                rootView.findViewById(R.id.resend_code),
                rootView.findViewById(R.id.cancel));
    }
}
