package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valsaro.ms.smf.carrierhub.R;

public final class ActivitySpaceBinding {
    private final ScrollView rootView;
    public final TextView appDataSize;
    public final Button clearApp;
    public final Button clearConfiguration;
    public final Button clearPush;
    public final Button clearService;
    public final Button clearToken;
    public final TextView configurationDataSize;
    public final TextView pushDataLabel;
    public final TextView pushDataSize;
    public final TextView serviceDataSize;
    public final TextView tokenDataLabel;
    public final TextView tokenDataSize;

    private ActivitySpaceBinding(ScrollView rootView, TextView appDataSize, Button clearApp,
            Button clearConfiguration, Button clearPush, Button clearService, Button clearToken,
            TextView configurationDataSize, TextView pushDataLabel, TextView pushDataSize,
            TextView serviceDataSize, TextView tokenDataLabel, TextView tokenDataSize) {
        this.rootView = rootView;
        this.appDataSize = appDataSize;
        this.clearApp = clearApp;
        this.clearConfiguration = clearConfiguration;
        this.clearPush = clearPush;
        this.clearService = clearService;
        this.clearToken = clearToken;
        this.configurationDataSize = configurationDataSize;
        this.pushDataLabel = pushDataLabel;
        this.pushDataSize = pushDataSize;
        this.serviceDataSize = serviceDataSize;
        this.tokenDataLabel = tokenDataLabel;
        this.tokenDataSize = tokenDataSize;
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static ActivitySpaceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySpaceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_space, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySpaceBinding bind(View rootView) {
        int id = R.id.app_data_size;
        TextView appDataSize = rootView.findViewById(id);
        if (appDataSize != null) {
            id = R.id.clear_app;
            Button clearApp = rootView.findViewById(id);
            if (clearApp != null) {
                id = R.id.clear_configuration;
                Button clearConfiguration = rootView.findViewById(id);
                if (clearConfiguration != null) {
                    id = R.id.clear_push;
                    Button clearPush = rootView.findViewById(id);
                    if (clearPush != null) {
                        id = R.id.clear_service;
                        Button clearService = rootView.findViewById(id);
                        if (clearService != null) {
                            id = R.id.clear_token;
                            Button clearToken = rootView.findViewById(id);
                            if (clearToken != null) {
                                id = R.id.configuration_data_size;
                                TextView configurationDataSize = rootView.findViewById(id);
                                if (configurationDataSize != null) {
                                    id = R.id.push_data_label;
                                    TextView pushDataLabel = rootView.findViewById(id);
                                    if (pushDataLabel != null) {
                                        id = R.id.push_data_size;
                                        TextView pushDataSize = rootView.findViewById(id);
                                        if (pushDataSize != null) {
                                            id = R.id.service_data_size;
                                            TextView serviceDataSize = rootView.findViewById(id);
                                            if (serviceDataSize != null) {
                                                id = R.id.token_data_label;
                                                TextView tokenDataLabel = rootView.findViewById(id);
                                                if (tokenDataLabel != null) {
                                                    id = R.id.token_data_size;
                                                    TextView tokenDataSize = rootView.findViewById(id);
                                                    if (tokenDataSize != null) {
                                                        return new ActivitySpaceBinding((ScrollView) rootView,
                                                                appDataSize, clearApp, clearConfiguration, clearPush,
                                                                clearService, clearToken, configurationDataSize,
                                                                pushDataLabel, pushDataSize, serviceDataSize,
                                                                tokenDataLabel, tokenDataSize);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
