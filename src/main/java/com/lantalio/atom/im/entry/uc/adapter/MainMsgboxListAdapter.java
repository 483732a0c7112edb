/*
 * Binds OpMessages to rows of the atom_im_item_msgbox layout, reusing a recycled row when the list
 * offers one. getAll copies the adapter's current items into a new list, and getMessageById
 * searches that copy, so both follow adds and removes made through the adapter.
 */
package com.lantalio.atom.im.entry.uc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lantalio.atom.im.R;
import com.lantalio.atom.im.entry.uc.result.MainMsgBoxResult.OpMessages;
import com.lantalio.atom.im.entry.uc.utils.QImTimeUtils;

import java.util.ArrayList;
import java.util.List;

/** Message rows: title, content, time, and a mark while unread. */
public class MainMsgboxListAdapter extends ArrayAdapter<OpMessages> {

    public MainMsgboxListAdapter(Context context, List<OpMessages> list) {
        super(context, 0, list);
    }

    public List<OpMessages> getAll() {
        List<OpMessages> all = new ArrayList<OpMessages>();
        for (int i = 0; i < getCount(); i++) {
            all.add(getItem(i));
        }
        return all;
    }

    public OpMessages getMessageById(String msgId) {
        for (OpMessages message : getAll()) {
            // Items with a null msgId never match, so a null argument gives null; with repeated
            // ids the first in order wins.
            if (message.msgId != null && message.msgId.equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.atom_im_item_msgbox, parent, false);
        }
        // A createTime of 0 or less leaves the time text empty instead of formatting the epoch.
        OpMessages message = getItem(position);
        ((TextView) row.findViewById(R.id.atom_im_item_title)).setText(message.title);
        ((TextView) row.findViewById(R.id.atom_im_item_content)).setText(message.content);
        ((TextView) row.findViewById(R.id.atom_im_item_time)).setText(message.createTime > 0
                ? QImTimeUtils.getIndicativeDate(message.createTime) : "");
        // Only readType 2 hides the mark, and INVISIBLE keeps its space so the row does not shift.
        row.findViewById(R.id.atom_im_item_unread).setVisibility(message.readType == 2
                ? View.INVISIBLE : View.VISIBLE);
        return row;
    }
}
