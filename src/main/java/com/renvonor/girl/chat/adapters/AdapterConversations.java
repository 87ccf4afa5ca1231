package com.renvonor.girl.chat.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvonor.girl.chat.R;
import com.renvonor.girl.chat.helpers.ChatDatasource;
import com.renvonor.girl.chat.interfaces.UserSelected;
import com.dorlalor.apisawscloud.data.cloud.bbdd.Model.User;
import com.dorlalor.apisawscloud.logic.local.caching.ImageDownloader;

import java.util.List;

/**
 * Binds a list of users to conversation rows. The list is held by reference, so add() also changes
 * the caller's list, and the caller must call notifyDataSetChanged() afterwards.
 */
public class AdapterConversations extends BaseAdapter{ 
	List<User> persons;
	Context context;
	UserSelected userSelected;

	public AdapterConversations(Context context,List<User> persons,UserSelected userSelected) {
		this.persons = persons;
		this.context = context;
		this.userSelected = userSelected;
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
	// Ids are only row positions, so they change when the list is reordered.
	return position; 
	}
	
    public class PersonConvViewHolder {
		CardView cv;
		ImageView prePhoto;
		ImageView image;
		ImageView imageGenero;
	    TextView namUser;
	    TextView countryUser;
	    TextView userAge;
	    RelativeLayout item;
	    TextView notViewed;

    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		PersonConvViewHolder holder = null;
		
            if (convertView == null) {
                
            	convertView = vi.inflate(R.layout.item_conversation_contact, null);
            	holder = new PersonConvViewHolder();
            	
            	holder.cv = (CardView) convertView.findViewById(R.id.cv);
            	holder.prePhoto = (ImageView)convertView.findViewById(R.id.circle_crop);
            	holder.image = ((ImageView)convertView.findViewById(R.id.image));
            	holder.imageGenero = ((ImageView)convertView.findViewById(R.id.user_genero));
                holder.namUser = (TextView) convertView.findViewById(R.id.user_name);
                holder.countryUser = (TextView) convertView.findViewById(R.id.user_country);
                holder.userAge = (TextView) convertView.findViewById(R.id.user_age);
                holder.notViewed = (TextView) convertView.findViewById(R.id.not_veiwed);
                holder.item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
                
                convertView.setTag(holder);
                }
            
            else{
            	holder = (PersonConvViewHolder) convertView.getTag();

            	}
            
            holder.namUser.setText(persons.get(position).getSeudo());
            holder.countryUser.setText(""+persons.get(position).getUbicacion());
            holder.userAge.setText(""+persons.get(position).getAge());
            // The row keeps its User in its tag, so a click acts on the user bound at click time,
            // even after the view is recycled.
            holder.item.setTag(persons.get(position));
            
            // Opens a ChatDatasource and queries the unread count for this user's mail on every
            // bind.
            int num_not_view = new ChatDatasource(context).getNum_NotViewed(persons.get(position).getMail());
            if(num_not_view>0){
            	// The badge is capped at two digits: 150 unread shows "99", 7 shows "7".
            	holder.notViewed.setText(""+( (num_not_view>99) ? 99: num_not_view));
            	holder.notViewed.setVisibility(View.VISIBLE);
            	
            }else{
            	holder.notViewed.setVisibility(View.GONE);
            }
			// Only a non-null, non-empty path is fetched from the CDN; otherwise the default
			// avatar is shown.
			if(persons.get(position).getPathFoto()!= null && !persons.get(position).getPathFoto().isEmpty() ){

				new ImageDownloader().downloagImageToView(context.getString(R.string.photo_base_url)+persons.get(position).getPathFoto(), holder.image);
	    	}

			else{
				holder.image.setImageResource(R.drawable.avatar);
			}
				
		
			// Genero 2 shows the girl icon; any other value shows the boy icon.
			holder.imageGenero.setImageResource(
					(persons.get(position).getGenero() == 2)? R.drawable.ic_girl: R.drawable.ic_boy
					);

            holder.item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					User user = (User) v.getTag();
					
					if(userSelected!=null){
						userSelected.onUserSelected(user);
					}
				}
			});
            
           
		return convertView;
	}
	
}
