/*
 * Binds a list of HistoryItem to two-line rows and turns row taps into TAKE_RESULT messages for
 * the given handler. The list is held, not copied, so getCount and getView always read its current
 * contents.
 */
package com.minolor.calculator;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minolor.calculator.model.HistoryItem;

import java.util.List;

/** The history rows, expression over result. A tapped row's result goes to the handler. */
public class HistoryAdapter extends BaseAdapter {
	private final CalculatorActivity activity;
	private final Handler handler;
	private final List<HistoryItem> items;

	public HistoryAdapter(CalculatorActivity activity, Handler handler, List<HistoryItem> items) {
		this.activity = activity;
		this.handler = handler;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public HistoryItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id changes when rows shift.
		return position;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (row == null)
			row = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
		final HistoryItem item = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(item.expression);
		((TextView) row.findViewById(android.R.id.text2)).setText(item.result);
		// Set on every bind, since a recycled row may now show another item; the message carries
		// the result string as obj.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handler.obtainMessage(UiHandler.TAKE_RESULT, item.result).sendToTarget();
			}
		});
		return row;
	}
}
