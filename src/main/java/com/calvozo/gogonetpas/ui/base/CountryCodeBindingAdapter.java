/*
 * Binding adapter for the countryValue attribute on a CountryCodePicker. Each time the selected
 * country changes, its code is saved to the AppStorage cache and written into the bound field as
 * an int, e.g. "86" becomes 86.
 */
package com.calvozo.gogonetpas.ui.base;

import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableField;

import com.hbb20.CountryCodePicker;
import com.calvozo.gogonetpas.remote.AppStorage;

public class CountryCodeBindingAdapter {

    @BindingAdapter({"countryValue"})
    public static void bindCountryValue(final CountryCodePicker picker,final ObservableField value) {
        picker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                AppStorage.getCache().setAreaCode(picker.getSelectedCountryCode());
                value.set(Integer.parseInt(picker.getSelectedCountryCode()));
            }
        });
    }

}
