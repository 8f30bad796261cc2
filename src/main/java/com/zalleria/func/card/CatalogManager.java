/*
 * Lets the user manage the card catalogs stored in LocalDatabase. The active catalogs are loaded
 * into a drag-and-drop list, a button opens a name dialog to add one, and a context menu deletes
 * or renames an entry. A CatalogMoveListener built with this page is installed as the list's
 * position listener, and sortCatalogs reorders the in-memory list and saves the full order. The
 * static sortChanged flag is set on each reorder and delete.
 */
package com.zalleria.func.card;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;

import com.zalleria.R;
import com.zalleria.activity.DDListActivity;
import com.zalleria.entity.Catalog;
import com.zalleria.helper.database.LocalDatabase;
import com.zalleria.ui.adapter.CatalogAdapter;
import com.zalleria.ui.widget.DDListView;
import com.zalleria.ui.widget.PositionListener;

import java.util.ArrayList;

public class CatalogManager extends DDListActivity implements View.OnClickListener,
    ViewTreeObserver.OnTouchModeChangeListener {
  LocalDatabase cardStore;
  ArrayList<Catalog> catalogs=null;
  public static boolean sortChanged=true;

  // moves the catalog at "from" to position "to" and stores the new order.
  static void sortCatalogs(CatalogManager manager, int from, int to) {
    sortChanged = true;
    Catalog moved = manager.catalogs.get(from);
    if (from > to) {
      for (; from > to; from--) {
        manager.catalogs.set(from, manager.catalogs.get(from - 1));
      }
    } else if (to > from) {
      for (; from < to; from++) {
        manager.catalogs.set(from, manager.catalogs.get(from + 1));
      }
    }
    manager.catalogs.set(to, moved);
    // Saves the whole list, so the stored order follows the list order.
    manager.cardStore.saveCatalogOrder(manager.catalogs);
  }

  /**
   * Empties the list in place before dropping it; the delete path sets a fresh list on the adapter
   * right after this call.
   */
  public final void releaseCatalogs(){
    if(this.catalogs!=null){
      catalogs.clear();

      catalogs = null;
    }
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
      case R.id.catalogAdd:
      {
        final EditText et = new EditText(this);
        new AlertDialog.Builder(this).setView(et)
            .setTitle(R.string.catalog_dialog_manage_title)
            .setPositiveButton(R.string.ok,new CatalogAddListener(this,et))
            .setNegativeButton(R.string.cancel,new CatalogCancelListener(this))
            .show();
      }
      break;
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem menuItem)
  {
    boolean ret=false;

    AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)menuItem.getMenuInfo();
    EditText et;
    switch(menuItem.getItemId())
    {
      case R.id.contextMenu_catalog_delete:
        // The catalog id is read before the list is released, and the list position is passed to
        // the store as the index of the catalog to flag.
        cardStore.clearCardCatalog(catalogs.get(info.position).getId());
        cardStore.flagCatalogByIndex(info.position);

        //影响viewadapter的事件通知。
        this.releaseCatalogs();
        // Reloads from the store so the deleted catalog drops out and later positions shift up.
        catalogs = cardStore.getActiveCatalogs();
        catalogAdapter.setCatalogs(catalogs);

        catalogAdapter.notifyDataSetChanged();
        sortChanged =true;
        ret=true;
        break;
      case R.id.contextMenu_catalog_rename:
      {
        et = new EditText(this);
        // The dialog starts with the current name; the rename listener gets the field and the menu
        // info to find the entry.
        et.setText(catalogs.get(info.position).getName());
        new AlertDialog.Builder(this).setView(et).setTitle(R.string.catalog_dialog_manage_edit)
            .setPositiveButton(R.string.ok,new CatalogRenameListener(this, et,info))
            .setNegativeButton(R.string.cancel,new CatalogDismissListener(this)
            )
            .show();
        ret=true;
      }
      break;
      default:
        ret=super.onContextItemSelected(menuItem);

        break;
    }
    return ret;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentWithTitleBar(R.layout.catalog_manage_activity);

    this.getTitleBar().setTitle(R.string.catalog_title);

    catalogList=this.getListView();
    catalogList.setVisibility(View.VISIBLE);
    catalogList.setFocusableInTouchMode(true);

    this.findViewById(R.id.catalogAdd).setOnClickListener(this);

    catalogList.setPositionListener(dragListener);

    cardStore = LocalDatabase.getInstance();
    
    // Loaded before the adapter is created so the first bind already has the data.
    this.catalogs = cardStore.getActiveCatalogs();
    this.catalogAdapter = new CatalogAdapter(this);
    this.catalogAdapter.setCatalogs(catalogs);
    catalogList.setAdapter(catalogAdapter);
    registerForContextMenu(catalogList);
    this.catalogAdapter.notifyDataSetChanged();
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu,View v,ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu,v,menuInfo);
    MenuInflater inflater=getMenuInflater();
    inflater.inflate(R.menu.context_menu_catalog_manager,menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    this.releaseCatalogs();
  }

  private DDListView catalogList;

  CatalogAdapter catalogAdapter;


  /**
   * Created with this page when the object is built, before onCreate installs it on the list.
   */
  private PositionListener dragListener=new CatalogMoveListener(this);

  @Override
  public void onTouchModeChanged(boolean inTouchMode) {
   
  }
  
}
