/*
 * Dialog that shows a string list plus two buttons and sends every choice to one ActionListener:
 * row taps arrive as event 0 with the row position, and the buttons as event 4 with 0 or 1.
 */
package meldalix.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import app.baseclass.ActionListener;

import qualemex.viewActivity.R;

public final class ListDialog extends Dialog {
	private Context context;
	/**
	 * Package-visible so the three click listeners can read it when a click happens.
	 */
	ActionListener listener;
	
	public ListDialog(Context context){
		super(context);
		this.context = context;
	}

	public final void setListener(ActionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Looks up the list in the layout that onCreate sets, so it must be called after the dialog is
	 * created; each call installs a new adapter.
	 */
	public final void setItems(String[] items){
		ListView myListView;
		myListView = (ListView) this.findViewById(R.id.list);
		ArrayAdapter< String > adapter = new ArrayAdapter< String >( context , R.layout.custom_text , items );
        myListView.setAdapter( adapter );
       
        myListView.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog);
		Button prev = (Button) this.findViewById(R.id.button_next);
		prev.setOnClickListener(new PrevClickListener(this));
		Button next = (Button) this.findViewById(R.id.button_last);
		next.setOnClickListener(new NextClickListener(this));
	}
}
