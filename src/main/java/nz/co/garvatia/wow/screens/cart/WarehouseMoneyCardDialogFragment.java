/*
 * Dialog that inflates a help layout with two buttons. OK only dismisses the dialog. Learn more
 * first opens a fixed web address through a view intent, handled by whatever app the system picks,
 * and then dismisses.
 */
package nz.co.garvatia.wow.screens.cart;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import nz.co.garvatia.wow.R;
import nz.co.garvatia.wow.dialogs.TitleLessDialogFragment;

/**
 * Will help the user through understanding Warehouse money
 */
public class WarehouseMoneyCardDialogFragment extends TitleLessDialogFragment {


    /**
     * Arguments are set to an empty bundle, so getArguments does not return null for instances
     * built here.
     */
    public static WarehouseMoneyCardDialogFragment newInstance() {
        final Bundle args = new Bundle();

        final WarehouseMoneyCardDialogFragment fragment = new WarehouseMoneyCardDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.dialog_warehouse_money_help, container, false);

        wireControls(v);

        return v;
    }

    /**
     * Both buttons are looked up in the inflated view, so the layout must contain btn_ok and
     * btn_learn_more.
     */
    private void wireControls(View v) {

        final Button btnOk = v.findViewById(R.id.btn_ok);
        final Button btnLearnMore = v.findViewById(R.id.btn_learn_more);

        btnOk.setOnClickListener(view -> dismissAllowingStateLoss());
        btnLearnMore.setOnClickListener(v1 -> {
            openWarehouseMoneyWeb();
            dismissAllowingStateLoss();
        });
    }

    private void openWarehouseMoneyWeb() {

        String moneyWebUrl = "https://card-info.example/";

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(moneyWebUrl));
        intent.setData(Uri.parse(moneyWebUrl));
        startActivity(intent);

    }
}
