/*
 * Keeps the address entries cached for one host name. upsert replaces the first entry that sameAs
 * matches or else appends, and addEntries feeds a list through it one entry at a time.
 * pickAvailable scans from the end, so the latest appended usable entry is chosen, and reports
 * that entry's id to HostManager through markUsed. removeInvalid prunes entries by expiry or by
 * validity, and toJSON and fromJSON carry the host and entries under the keys "host" and "fbs".
 * Methods that touch the list, apart from getEntries and the constructors, are synchronized on the
 * instance.
 */
package com.xiaomi.network;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HostInfo {
   private String host;
   private final ArrayList<HostAddress> entries;

   public HostInfo() {
      this.entries = new ArrayList<HostAddress>();
   }

   /**
    * A null or empty host throws IllegalArgumentException, so an instance built this way always
    * has a host.
    */
   public HostInfo(String host) {
      this.entries = new ArrayList<HostAddress>();
      if(TextUtils.isEmpty(host)) {
         throw new IllegalArgumentException("the host is empty");
      } else {
         this.host = host;
      }
   }

   // Replaces an equivalent entry or appends the address as a new one.
   public synchronized void upsert(HostAddress address) {
      // index is declared outside the loop so the check below can tell how the loop ended. A break
      // on a match leaves index below size, while a full scan leaves it equal to size, and only
      // then is the address appended.
      int index;
      for(index = 0; index < this.entries.size(); ++index) {
         if(this.entries.get(index).sameAs(address)) {
            this.entries.set(index, address);
            break;
         }
      }

      if(index >= this.entries.size()) {
         this.entries.add(address);
      }

   }

   public synchronized void addEntries(ArrayList<HostAddress> addresses) {
      Iterator<HostAddress> iterator = addresses.iterator();

      while(iterator.hasNext()) {
         HostAddress address = iterator.next();
         this.upsert(address);
      }

   }

   public synchronized HostAddress pickAvailable() {
      // Returns null when the list is empty or no entry is usable. A replaced entry keeps its old
      // position.
      for(int index = this.entries.size() - 1; index >= 0; --index) {
         HostAddress address = this.entries.get(index);
         if(address.isUsable()) {
            HostManager.getInstance().markUsed(address.getId());
            return address;
         }
      }

      return null;
   }

   @Override
   public synchronized String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(this.host);
      builder.append("\n");
      Iterator<HostAddress> iterator = this.entries.iterator();

      while(iterator.hasNext()) {
         HostAddress address = iterator.next();
         builder.append(address);
      }

      return builder.toString();
   }

   public ArrayList<HostAddress> getEntries() {
      return this.entries;
   }

   public synchronized void removeInvalid(boolean checkExpiry) {
      // Walks backwards so that a removal does not shift entries still to be visited.
      for(int index = this.entries.size() - 1; index >= 0; --index) {
         HostAddress address = this.entries.get(index);
         if(checkExpiry) {
            if(address.isExpired()) {
               this.entries.remove(index);
            }
         } else if(!address.isValid()) {
            this.entries.remove(index);
         }
      }

   }

   public String getHost() {
      return this.host;
   }

   public synchronized JSONObject toJSON() throws JSONException {
      JSONObject object = new JSONObject();
      object.put("host", this.host);
      JSONArray array = new JSONArray();
      Iterator<HostAddress> iterator = this.entries.iterator();

      while(iterator.hasNext()) {
         HostAddress address = iterator.next();
         array.put(address.toJSON());
      }

      object.put("fbs", array);
      return object;
   }

   /**
    * Entries are appended without upsert, so any entries already held stay in the list. The host
    * is read first because each entry is built with it.
    */
   public synchronized HostInfo fromJSON(JSONObject object) throws JSONException {
      this.host = object.getString("host");
      JSONArray array = object.getJSONArray("fbs");

      for(int index = 0; index < array.length(); ++index) {
         this.entries.add((new HostAddress(this.host)).fromJSON(array.getJSONObject(index)));
      }

      return this;
   }
}
