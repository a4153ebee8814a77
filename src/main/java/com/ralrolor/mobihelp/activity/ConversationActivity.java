package com.ralrolor.mobihelp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ralrolor.mobihelp.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConversationActivity extends EventfulActionBarActivity
  implements LoaderManager.LoaderCallbacks
{
  EditText h;
  String g_3;
  boolean E;
  private String description;
  private CountDownTimer s;
  private View w;
  private View y;
  private View x;
  private ImageView D;
  private ImageView i;
  private Button A;
  private Button B;
  private Button C;
  private ListView z;
  private com.ralrolor.mobihelp.a.e p;
  private List r = new ArrayList();
  private Set q = new HashSet();
  private com.ralrolor.mobihelp.e.z t;
  private com.ralrolor.mobihelp.e.b.c o;
  private com.ralrolor.mobihelp.b.g u_2;
  private String v;

  View.OnClickListener F = new b(this);
  View.OnClickListener G = new c(this);
  View.OnClickListener H = new d(this);
  View.OnClickListener I = new e(this);
  View.OnClickListener J = new f(this);

  /**
   * Cancels any running timer first so only one polling timer exists. Each timer runs for 300000
   * ms (five minutes) and ticks every interval ms.
   */
  private void a(long interval)
  {
    l();
    this.s = new g(this, 300000L, interval, interval);
    this.s.start();
  }

  /**
   * E defaults to false when there is no saved state or the key is missing.
   */
  private void a(Bundle savedState)
  {
    if ((savedState == null) || (!savedState.containsKey("onNoClicked"))) {
      this.E = false;
    } else
      this.E = savedState.getBoolean("onNoClicked");
  }

  // Accessors for the listener and timer classes of this package
  static void access$5000(ConversationActivity activity, long interval)
  {
    activity.a(interval);
  }

  static void access$5800(ConversationActivity activity, String state)
  {
    activity.a(state);
  }

  /**
   * 8 is View.GONE and 0 is View.VISIBLE. "4" shows only the close confirmation group, "5" shows
   * only the new-conversation group, and any other value, including null, shows the reply group.
   */
  private void a(String state) {
    if ("4".equals(state))
    {
      this.w.setVisibility(8);
      this.x.setVisibility(0);
      this.y.setVisibility(8);
    }
    else if ("5".equals(state))
    {
      this.w.setVisibility(8);
      this.x.setVisibility(8);
      this.y.setVisibility(0);
    } else {
      this.w.setVisibility(0);
      this.x.setVisibility(8);
      this.y.setVisibility(8);
    }
  }

  /**
   * Reads this.t, so onCreate must create t before calling this.
   */
  private void b() {
    this.z = ((ListView)findViewById(android.R.id.list));
    this.h = ((EditText)findViewById(R.id.mobihelp_conversation_reply_text));
    this.w = ((LinearLayout)findViewById(R.id.mobihelp_conversation_reply_group));
    this.y = ((LinearLayout)findViewById(R.id.mobihelp_start_new_conversation_group));
    this.x = ((LinearLayout)findViewById(R.id.mobihelp_conversation_close_confirmation_group));
    this.D = ((ImageView)findViewById(R.id.mobihelp_conversation_attach_image));
    this.i = ((ImageView)findViewById(R.id.mobihelp_conversation_send_image_view));
    this.A = ((Button)findViewById(R.id.mobihelp_conversation_close_yes));
    this.B = ((Button)findViewById(R.id.mobihelp_conversation_close_no));
    this.C = ((Button)findViewById(R.id.mobihelp_conversation_new));
    this.h.setBackgroundResource(0);
    this.D.setOnClickListener(this.F);
    this.i.setOnClickListener(this.G);
    this.A.setOnClickListener(this.H);
    this.B.setOnClickListener(this.I);
    this.C.setOnClickListener(this.J);
    this.w.setVisibility(0);
    this.y.setVisibility(8);
    this.x.setVisibility(8);
    if (this.t.isEnhancedPrivacyModeEnabled())
      this.D.setVisibility(8);
  }

  /**
   * Returns false and sets the field error only for a blank reply after trimming. A null field
   * passes.
   */
  final boolean k()
  {
    if ((this.h != null) && (this.h.getText().toString().trim().isEmpty())) {
      this.h.setError(getResources().getString(R.string.mobihelp_error_note_text_empty));
      return false;
    }
    return true;
  }

  final void l() {
    if (this.s != null)
      this.s.cancel();
  }

  @Override
  protected void a(Context context, Intent intent)
  {
    com.ralrolor.mobihelp.service.c.i result = (com.ralrolor.mobihelp.service.c.i)com.ralrolor.mobihelp.service.b.c.getObject(intent.getExtras().getString("MobihelpServiceResult"));
    if ((result != null) && (!result.ba()))
      com.ralrolor.mobihelp.e.u.k(this);
  }

  /**
   * Rows are replaced wholesale. The set q is refilled only when the loader is a
   * com.ralrolor.mobihelp.d.g.
   */
  public void a(Loader loader, List list)
  {
    this.r.clear();
    this.r.addAll(list);
    this.q.clear();
    if ((loader instanceof com.ralrolor.mobihelp.d.g))
      this.q.addAll(((com.ralrolor.mobihelp.d.g)loader).aH());
    this.p.notifyDataSetChanged();
    j();
    if ((loader instanceof com.ralrolor.mobihelp.d.g)) {
      this.u_2 = ((com.ralrolor.mobihelp.d.g)loader).aF();
      // If aF() returns null, v keeps its previous value.
      if (this.u_2 != null)
        this.v = this.u_2.am();
      // Once E is set, incoming state no longer changes the visible group.
      if (!this.E) {
        a(this.v);
      }
    }
  }

  @Override
  protected String[] i()
  {
    return new String[] { "com.ralrolor.mobihelp.actions.AccountSuspensionResponseAction" };
  }

  void j()
  {
    com.ralrolor.mobihelp.service.c.n request = new com.ralrolor.mobihelp.service.c.n();
    request.r(this.g_3);
    com.ralrolor.mobihelp.service.b.c.a(this, request);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    Uri uri;
    // -1 is RESULT_OK and 0 is RESULT_CANCELED. A cancel returns silently, and every other outcome
    // of request 1 shows the invalid-image toast.
    if (requestCode == 1)
    {
      if ((resultCode == -1) && (data != null))
      {
        uri = data.getData();
        if (com.ralrolor.mobihelp.e.b.g.a(uri))
        {
          Intent intent = new Intent(this, AttachmentHandlerActivity.class);
          intent.putExtra("EXTRA_FILE_URI", uri.toString());
          intent.putExtra("ticket_id", this.g_3);
          startActivityForResult(intent, 111);
          return;
        }
      }
      else if (resultCode == 0)
      {
        return;
      }
      Toast.makeText(this, getString(R.string.mobihelp_error_invalid_image), 1).show();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // Maximum title length. For example, a 120-character description becomes its first 80
    // characters.
    int i = 80;
    super.onCreate(savedInstanceState);
    // Restores E before onResume decides whether to start polling.
    a(savedInstanceState);
    this.t = new com.ralrolor.mobihelp.e.z(this);
    if (this.t.cp()) {
      com.ralrolor.mobihelp.e.u.k(this);
      finish();
    }
    setContentView(R.layout.mobihelp_activity_conversation);
    com.ralrolor.mobihelp.e.u.a(this, 0);
    com.ralrolor.mobihelp.e.u.o(this);
    b();
    Intent intent = getIntent();
    // The ticket fields are set only when all three extras are present. Otherwise g_3 stays null
    // and is still passed to the loader.
    if ((intent.hasExtra("ticket_id")) && (intent.hasExtra("ticket_desc")) && (intent.hasExtra("tickt_time"))) {
      this.g_3 = intent.getStringExtra("ticket_id");
      this.description = intent.getStringExtra("ticket_desc");
    }
    else {
      Log.d("MOBIHELP", "TicketID " + this.g_3 + " Received for Processing without necessary Info");
    }
    this.o = new com.ralrolor.mobihelp.e.b.c();
    this.p = new com.ralrolor.mobihelp.a.e(this, this.r, this.o, this.q);
    this.z.setAdapter(this.p);
    this.z.setDivider(null);
    this.z.setDividerHeight(10);
    Bundle bundle = new Bundle();
    bundle.putString("ticket_id", this.g_3);
    // Loader id 1. onCreateLoader reads the ticket id back from this bundle.
    getSupportLoaderManager().initLoader(1, bundle, this);
    if (this.description != null) {
      String title = this.description.substring(0, this.description.length() <= 80 ? this.description.length() : i);
      getSupportActionBar().setTitle(title);
    }
  }

  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    // Clears the previous state object so it is not used before the new load finishes.
    this.u_2 = null;
    return new com.ralrolor.mobihelp.d.g(this, args.getString("ticket_id"));
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (this.o != null)
      this.o.evictAll();
  }

  @Override
  public void onLoadFinished(Loader loader, Object data)
  {
    a(loader, (List)data);
  }

  @Override
  public void onLoaderReset(Loader loader)
  {
    this.u_2 = null;
    this.r.clear();
    this.q.clear();
    this.p.notifyDataSetChanged();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    l();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Polling restarts at the shortest interval on every resume unless E is set. onPause cancels
    // it.
    if (!this.E)
      a(14000L);
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState)
  {
    // Stored under the key that a(Bundle) reads back.
    savedInstanceState.putBoolean("onNoClicked", this.E);
    super.onSaveInstanceState(savedInstanceState);
  }
}
