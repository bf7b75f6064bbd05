package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.valsaro.ms.smf.carrierhub.R;

public final class ActivityCarrierPermissionsBinding {
    private final ScrollView rootView;
    public final Button acceptButton;
    public final LinearLayout appUsageLayout;
    public final TextView appUsageDescription;
    public final SwitchCompat appUsageSwitch;
    public final LinearLayout locationLayout;
    public final TextView locationDescription;
    public final SwitchCompat locationSwitch;
    public final ImageView logo;
    public final TextView permissionDescription;
    public final TextView permissionTitle;
    public final TextView permissionsInfoLocation;

    private ActivityCarrierPermissionsBinding(ScrollView rootView, Button acceptButton, LinearLayout appUsageLayout,
            TextView appUsageDescription, SwitchCompat appUsageSwitch, LinearLayout locationLayout,
            TextView locationDescription, SwitchCompat locationSwitch, ImageView logo, TextView permissionDescription,
            TextView permissionTitle, TextView permissionsInfoLocation) {
        this.rootView = rootView;
        this.acceptButton = acceptButton;
        this.appUsageLayout = appUsageLayout;
        this.appUsageDescription = appUsageDescription;
        this.appUsageSwitch = appUsageSwitch;
        this.locationLayout = locationLayout;
        this.locationDescription = locationDescription;
        this.locationSwitch = locationSwitch;
        this.logo = logo;
        this.permissionDescription = permissionDescription;
        this.permissionTitle = permissionTitle;
        this.permissionsInfoLocation = permissionsInfoLocation;
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static ActivityCarrierPermissionsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityCarrierPermissionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_carrier_permissions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityCarrierPermissionsBinding bind(View rootView) {
        return new ActivityCarrierPermissionsBinding((ScrollView) rootView,
                rootView.findViewById(R.id.accept),
                rootView.findViewById(R.id.app_usage_layout),
                rootView.findViewById(R.id.app_usage_description),
                rootView.findViewById(R.id.app_usage_enable),
                rootView.findViewById(R.id.location_layout),
                rootView.findViewById(R.id.location_description),
                rootView.findViewById(R.id.location_permission_enable),
                rootView.findViewById(R.id.logo),
                rootView.findViewById(R.id.permission_description),
                rootView.findViewById(R.id.permission_title),
                rootView.findViewById(R.id.permissions_info_location));
    }
}
