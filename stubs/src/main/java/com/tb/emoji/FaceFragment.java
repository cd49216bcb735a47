// Stand-in for the tb emoji module (com.tb.emoji), which no registry here serves: the emoji panel. A tap on an
// emoji or on the delete key is passed to the hosting activity (an OnEmojiClickListener).
package com.tb.emoji;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FaceFragment extends Fragment {

    public interface OnEmojiClickListener {
        void onEmojiClick(Emoji emoji);

        void onEmojiDelete();
    }

    private static final String DELETE_KEY = "\u232B";

    private static FaceFragment instance;

    /** The one panel: the same instance is added and later removed. */
    public static FaceFragment Instance() {
        if (instance == null) {
            instance = new FaceFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> keys = new ArrayList<>(Arrays.asList(EmojiUtil.EMOJIS));
        keys.add(DELETE_KEY);
        GridView grid = new GridView(getContext());
        grid.setNumColumns(8);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, keys) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(22);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!(getActivity() instanceof OnEmojiClickListener)) {
                    return;
                }
                OnEmojiClickListener listener = (OnEmojiClickListener) getActivity();
                if (position == EmojiUtil.EMOJIS.length) {
                    listener.onEmojiDelete();
                } else {
                    listener.onEmojiClick(new Emoji(EmojiUtil.code(position)));
                }
            }
        });
        return grid;
    }
}
