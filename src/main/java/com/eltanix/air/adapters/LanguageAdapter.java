package com.eltanix.air.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.eltanix.air.R;

/**
 * The three languages in the order LanguageFragment maps positions to locales: ru, en, uz.
 */
public class LanguageAdapter extends ArrayAdapter<String> {

    public LanguageAdapter(Context context) {
        super(context, R.layout.list_item_text, new String[]{context.getString(R.string.lang_ru),
                context.getString(R.string.lang_en), context.getString(R.string.lang_uz)});
    }
}
