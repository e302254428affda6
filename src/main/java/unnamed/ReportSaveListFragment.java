/*
 * Lists saved report filters from ReportSavesTable by supplying that table's URIs, columns, row
 * layout and menu ids to RecordListFragment. Adding is turned off and there is no detail fragment.
 * Opening a row shows an EditDialogFragment with the row's name instead, and the confirmed name is
 * written back to the row as an escaped NAME update.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

public class ReportSaveListFragment extends RecordListFragment {
	
    /**
     * Matched by position with TO_IDS: NAME goes to the name field and ISDEFAULT to the star view.
     */
    private static final String[] PROJECTION = {"NAME", "ISDEFAULT"};
    private static final int[] TO_IDS = {R.id.ReportSaveNameField, R.id.IsRepSaveDefCheckBox};
    
	
    public static ReportSaveListFragment newInstance(){

		return new ReportSaveListFragment();
	}
    
    /**
     * Binds NAME unescaped and the ISDEFAULT column as a star image. The value 1 shows it on.
     */
    @Override
    protected boolean setViewValue(View v, Cursor cursor, int columnIndex){
    	
        if (columnIndex == cursor.getColumnIndex("NAME")){
            ((TextView) v).setText(Utils.unescapeQuotes(cursor.getString(columnIndex)));
            return true;
        }
        if (columnIndex == cursor.getColumnIndex("ISDEFAULT")){
            boolean isDefault = cursor.getInt(columnIndex) == 1;
            ((ImageView) v).setImageResource(isDefault ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
            return true;
        }

        return false;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
    	
    	super.onActivityCreated(savedInstanceState);
    	listView.setId(R.string.reportsavelist);
    }
    
    @Override
    protected Uri getContentUri(){
    	
    	return ReportSavesTable.contentUri;
    }
    
    @Override
    protected Uri getDefaultUri(){
    	
    	return ReportSavesTable.setDefaultUri;
    }
    
    @Override
    protected String[] getFromColumns(){
    	
    	return PROJECTION;
    }
    
    @Override
    protected int[] getToViewIds(){
    	
    	return TO_IDS;
    }
    
    @Override
    protected Fragment createDetailFragment(){
    	
    	// No detail fragment or tag is supplied; openDetail shows a rename dialog instead.
    	return null;
    }
    
    @Override
    protected String getDetailTag(){
    	
    	return null;
    }
    
    @Override
    protected int getTitleId(){
    	
    	return R.string.reportsavelist;
    }
    
    @Override
    protected int getItemLayout(){
    	
    	return R.layout.reportsaverow;
    }
    
    @Override
    protected int getAddMenuId(){
    	
    	return R.string.add;
    }
    
    @Override
    protected int getEditMenuId(){
    	
    	return 531;
    }
    
    @Override
    protected int getDeleteMenuId(){
    	
    	return 532;
    }
    
    @Override
    protected void openDetail(Bundle data) {

    	// The bundle must carry the row's ID; onDialogResult later reads ID and EditDialogValue
    	// from the result bundle.
    	long id = data.getLong("ID");
			
		Cursor c = getActivity().getContentResolver().query(ContentUris.withAppendedId(ReportSavesTable.contentUri, id),
				null, null, null, null);
			
		// When no row matches the id, no dialog is shown; the cursor is closed in both cases.
		if (c.moveToFirst()) {

			data.putString("EditDialogValue", Utils.unescapeQuotes(c.getString(c.getColumnIndex("NAME"))));
			EditDialogFragment.newInstance(ReportSaveListFragment.this, data).show(getActivity().getSupportFragmentManager(), "EditConfirmDialog");
				
		}
		c.close();
			
	}
    
	@Override
	public void onDialogResult(String resultTag, Bundle data){
		
		// Only the rename result is handled here; any other tag goes to RecordListFragment.
		if (resultTag.equals("EditConfirmDialog")){
			
			ContentValues cv = new ContentValues();
			// The new name is trimmed and quote-escaped, the reverse of the unescaping used when
			// it is displayed and loaded into the dialog.
			cv.put("NAME", Utils.escapeQuotes(data.getString("EditDialogValue").trim()));
			
			getActivity().getContentResolver().update(
					ContentUris.withAppendedId(ReportSavesTable.contentUri, data.getLong("ID")), cv, null, null);
			
			// Finishes the current action mode before the success toast.
			actionMode.finish();	
			Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_SHORT).show();
			
		} else {
			
			super.onDialogResult(resultTag, data);
		}
	}
	
	@Override
	protected int getLoaderId() {
		
		return 531;
	}
	
	@Override
	protected boolean isAddEnabled() {
		
		return false;
	}
	
}
