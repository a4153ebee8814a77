package com.ralrolor.mobihelp.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.e.b.BitmapCache;

import org.json.JSONObject;

import java.util.List;
import java.util.Set;

/**
 * Rows of a ticket's notes (the JSON objects TicketLoader loads): the note's text, its image if it
 * has one (decoded once and kept in the cache under the note id), in bold while its id is in the
 * unread set.
 */
public class NoteListAdapter extends ArrayAdapter
{
  private final BitmapCache imageCache;
  private final Set unreadIds;

  public NoteListAdapter(Context context, List notes, BitmapCache imageCache, Set unread)
  {
    super(context, 0, notes);
    this.imageCache = imageCache;
    this.unreadIds = unread;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent)
  {
    if (view == null)
      view = LayoutInflater.from(getContext()).inflate(R.layout.mobihelp_listitem_note, parent, false);
    JSONObject note = (JSONObject)getItem(position);
    String id = note.optString("id");
    TextView text = (TextView)view.findViewById(R.id.mobihelp_note_text);
    text.setText(note.optString("text"));
    text.setTypeface(null, this.unreadIds.contains(id) ? Typeface.BOLD : Typeface.NORMAL);
    Bitmap bitmap = null;
    String image = note.optString("image", null);
    if (image != null) {
      bitmap = this.imageCache.get(id);
      if (bitmap == null) {
        byte[] data = Base64.decode(image, Base64.DEFAULT);
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null)
          this.imageCache.put(id, bitmap);
      }
    }
    ImageView imageView = (ImageView)view.findViewById(R.id.mobihelp_note_image);
    imageView.setImageBitmap(bitmap);
    imageView.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
    return view;
  }
}
