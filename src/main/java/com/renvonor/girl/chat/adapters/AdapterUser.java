package com.renvonor.girl.chat.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonor.girl.chat.R;
import com.renvonor.girl.chat.interfaces.GenericInterface;
import com.renvonor.girl.chat.interfaces.OnLimitList;
import com.renvonor.girl.chat.interfaces.UserSelected;
import com.renvonor.girl.chat.utils.UtilsUi;
import com.dorlalor.apisawscloud.data.cloud.bbdd.Model.User;
import com.dorlalor.apisawscloud.logic.local.caching.ImageDownloader;
import com.dorlalor.apisawscloud.logic.local.caching.network.UrlImageDownloader;

import java.util.List;

/**
 * Binds users to contact rows with a chat button and a tappable photo. The list is held by
 * reference: setUsers() swaps it and add() appends to it.
 */
public class AdapterUser extends BaseAdapter{ 
	List<User> persons;
	Context context;
	UserSelected userSelected;
	private GenericInterface anInterface;
	private OnLimitList list;
	UrlImageDownloader imageDownloader;
	
	public void setAnInterfaceMoreContent(GenericInterface anInterface){
		this.anInterface = anInterface;
	}
	
	public void setList(OnLimitList list){
		this.list = list;
	}
	
	public AdapterUser(Context context,List<User> persons,UserSelected userSelected) {
		this.persons = persons;
		this.context = context;
		this.userSelected = userSelected;
		this.imageDownloader = new UrlImageDownloader(context);
		}

	public void setUsers(List<User> user){
		this.persons = user;
	}
	
	public void add(List<User> user){
		persons.addAll(user);
	}
	
	@Override
	public int getCount() {
	return persons.size(); // total number of elements in the list
	}
	@Override
	public Object getItem(int i) {
	return persons.get(i); // single item in the list
	}
	
	@Override
	public long getItemId(int position) {
	return position; // index number
	}
	
    public class PersonViewHolder implements Cloneable{
		CardView cv;
		ImageView prePhoto;
		ImageView image;
		ImageView imageGenero;
	    TextView namUser;
	    TextView countryUser;
	    TextView userAge;
	    ImageButton initChat;
	    
		@Override
		public Object clone() throws CloneNotSupportedException {
			
			return super.clone();
		}
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		PersonViewHolder holder =null;
            if (convertView == null) {
                
            	convertView = vi.inflate(R.layout.item_contact, null);
            	holder = new PersonViewHolder();
            	
            	holder.prePhoto = (ImageView)convertView.findViewById(R.id.circle_crop);
            	holder.image = ((ImageView)convertView.findViewById(R.id.pic));
            	holder.imageGenero = ((ImageView)convertView.findViewById(R.id.user_genero));
                holder.namUser = (TextView) convertView.findViewById(R.id.user_name);
                holder.countryUser = (TextView) convertView.findViewById(R.id.user_country);
                holder.userAge = (TextView) convertView.findViewById(R.id.user_age);
                holder.initChat = (ImageButton) convertView.findViewById(R.id.user_init_chat);
                
                convertView.setTag(holder);
                }
            
            else{
            	
			try {
				// Object.clone is shallow, so the copy points to the same child views as the
				// holder in the tag.
				holder = (PersonViewHolder) ((PersonViewHolder) convertView.getTag())
						.clone();
			} catch (CloneNotSupportedException e1) {
				e1.printStackTrace();
			}

            }
            
            holder.namUser.setText(persons.get(position).getSeudo());
            holder.countryUser.setText(""+persons.get(position).getUbicacion());
            holder.userAge.setText(""+persons.get(position).getAge());
            holder.initChat.setTag(persons.get(position));
            
            holder.image.buildDrawingCache();
            // The position in the tag lets the photo click reread the user from the list when
            // tapped, not when bound.
            holder.image.setTag(Integer.valueOf(position));
            
            holder.image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				int pos = (Integer) v.getTag();
				new ImageDownloader().downloagImage(context.getString(R.string.photo_base_url)+persons.get(pos).getPathFoto(),new ImageDownloader.onCompletBitmapLisener() {
					
					@Override
					public void onSucces(Bitmap b) {
						// Casts context to Activity, so the adapter must be built with an
						// Activity. A null bitmap falls back to the avatar resource.
						UtilsUi.showDialogImageButton((Activity) context, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.i("OKH","psotive");
							}
						}, "Chat", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.i("OKH","negative");
								// The button labelled "Chat" hands the user at the tapped position
								// to the selection listener.
								if(userSelected!=null){
									userSelected.onUserSelected(persons.get(pos));
								}
							}
						} , (b == null)?BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar) : b);
					}
					
					@Override
					public void onError() {
						
					}
				});
				
			}
		});
            
            // ask for more content when five rows from the end
            if(anInterface!=null){
            	// Requests more content when row size-5 is bound. With 20 users this is row 15. It
            	// fires again each time that row is rebound, and never fires for lists of fewer
            	// than 5.
            	if(position == (persons.size()-5))
            		anInterface.onAction();
            }
			//Simpre mostrar imagen pequeña mientras se descarga grande
            holder.image.setImageResource(R.drawable.avatar);
			if(persons.get(position).getPathFoto()!= null && !persons.get(position).getPathFoto().isEmpty() ){
				new ImageDownloader().downloagImageToView(context.getString(R.string.photo_base_url)+persons.get(position).getPathFoto(),holder.image);
			}

			else{
				holder.image.setImageResource(R.drawable.avatar);
			}
				
		
			holder.imageGenero.setImageResource(
					(persons.get(position).getGenero() == 2)? R.drawable.ic_girl: R.drawable.ic_boy
					);

            holder.initChat.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the User from the button's tag, which is set on every bind.
					User user = (User) v.getTag();
					
					if(userSelected!=null){
						userSelected.onUserSelected(user);
					}
				}
			});
            
           
		return convertView;
	}
	
}
