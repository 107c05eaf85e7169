/*
 * Keeps one process-wide registry of clients, keyed first by client id and then by normalized user
 * id, and every public method is synchronized on the singleton. Adding or removing clients
 * notifies each registered change listener afterward, even when nothing was removed. Lookups,
 * package queries and listings all read the same nested maps. The two unbind methods set every
 * registered client to the unbind status, each with its own codes.
 */
package com.xiaomi.push.service;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class PushClientsManager {
   private static PushClientsManager instance;
   private ConcurrentHashMap<String, HashMap<String, Client>> clientMap = new ConcurrentHashMap();
   private List<AccountChangeListener> changeListeners = new ArrayList();

   private PushClientsManager() {
   }

   /**
    * Lazy creation is guarded by the class lock, so concurrent first calls still share one
    * instance.
    */
   public static synchronized PushClientsManager getInstance() {
      if(instance == null) {
         instance = new PushClientsManager();
      }

      return instance;
   }

   public synchronized void addClient(Client client) {
      HashMap<String, Client> clients = this.clientMap.get(client.clientId);
      if(clients == null) {
         clients = new HashMap();
         this.clientMap.put(client.clientId, clients);
      }

      // A client with the same client id and normalized user id replaces the earlier one; for
      // example, user ids "abc@x" and "abc" both map to the key "abc".
      clients.put(this.normalizeUserId(client.userId), client);
      // Listeners are called inside this synchronized method, with the manager's lock held.
      Iterator<AccountChangeListener> iterator = this.changeListeners.iterator();

      while(iterator.hasNext()) {
         iterator.next().onChange();
      }

   }

   public synchronized void addListener(AccountChangeListener listener) {
      this.changeListeners.add(listener);
   }

   public synchronized void clearClients() {
      this.clientMap.clear();
   }

   public synchronized void clearListeners() {
      this.changeListeners.clear();
   }

   public synchronized ArrayList<Client> getAllClients() {
      ArrayList result = new ArrayList();
      Iterator<HashMap<String, Client>> iterator = this.clientMap.values().iterator();

      while(iterator.hasNext()) {
         result.addAll(iterator.next().values());
      }

      return result;
   }

   public synchronized Client getClient(String clientId, String userId) {
      HashMap<String, Client> clients = this.clientMap.get(clientId);
      Client client;
      if(clients == null) {
         client = null;
      } else {
         client = clients.get(this.normalizeUserId(userId));
      }

      return client;
   }

   /**
    * Counts distinct client ids, not clients: two users under one id count as one.
    */
   public synchronized int getClientCount() {
      return this.clientMap.size();
   }

   public synchronized List<String> getClientIdsByPackage(String pkgName) {
      ArrayList result = new ArrayList();
      Iterator<HashMap<String, Client>> mapIterator = this.clientMap.values().iterator();

      while(mapIterator.hasNext()) {
         Iterator<Client> clientIterator = mapIterator.next().values().iterator();

         while(clientIterator.hasNext()) {
            Client client = clientIterator.next();
            // pkgName must not be null, since equals is called on it; a client id is added once
            // per matching user, so the result can hold duplicates.
            if(pkgName.equals(client.pkgName)) {
               result.add(client.clientId);
            }
         }
      }

      return result;
   }

   /**
    * Looks up by client id and returns the values view of a shallow copy of that id's map, so
    * later registry changes do not alter the result; an unknown id gives an empty list.
    */
   public synchronized Collection<Client> getClientsByPackage(String clientId) {
      Object result;
      if(!this.clientMap.containsKey(clientId)) {
         result = new ArrayList();
      } else {
         result = (HashMap)this.clientMap.get(clientId).clone();
         result = ((HashMap)result).values();
      }

      return (Collection)result;
   }

   // Strips everything from the first '@' on; empty ids become null.
   private String normalizeUserId(String userId) {
      if(TextUtils.isEmpty(userId)) {
         userId = null;
      } else {
         int index = userId.indexOf("@");
         // index > 0 leaves ids that begin with '@' unchanged, for example "@abc" stays "@abc",
         // because cutting at 0 would leave an empty string.
         if(index > 0) {
            userId = userId.substring(0, index);
         }
      }

      return userId;
   }

   public synchronized void removeAllClients(String clientId) {
      HashMap<String, Client> clients = this.clientMap.get(clientId);
      if(clients != null) {
         clients.clear();
         this.clientMap.remove(clientId);
      }

      // Listeners are notified even when the client id was unknown.
      Iterator<AccountChangeListener> iterator = this.changeListeners.iterator();

      while(iterator.hasNext()) {
         iterator.next().onChange();
      }

   }

   public synchronized void removeClient(String clientId, String userId) {
      HashMap<String, Client> clients = this.clientMap.get(clientId);
      if(clients != null) {
         clients.remove(this.normalizeUserId(userId));
         // Dropping an emptied inner map keeps getClientCount in step with the ids that still have
         // clients.
         if(clients.isEmpty()) {
            this.clientMap.remove(clientId);
         }
      }

      Iterator<AccountChangeListener> iterator = this.changeListeners.iterator();

      while(iterator.hasNext()) {
         iterator.next().onChange();
      }

   }

   public synchronized void removeListener(AccountChangeListener listener) {
      this.changeListeners.remove(listener);
   }

   public synchronized void unbindAll(Context context, int reasonCode) {
      Iterator<HashMap<String, Client>> mapIterator = this.clientMap.values().iterator();

      while(mapIterator.hasNext()) {
         Iterator<Client> clientIterator = mapIterator.next().values().iterator();

         while(clientIterator.hasNext()) {
            Client client = clientIterator.next();
            // Each client is set to unbind with 2 and reasonCode, while unbindAllForRestart passes
            // a fixed 1 and 3; neither method removes clients from the registry.
            client.updateStatus(PushClientsManager.ClientStatus.unbind, 2, reasonCode, null, null);
         }
      }

   }

   public synchronized void unbindAllForRestart(Context context) {
      Iterator<HashMap<String, Client>> mapIterator = this.clientMap.values().iterator();

      while(mapIterator.hasNext()) {
         Iterator<Client> clientIterator = mapIterator.next().values().iterator();

         while(clientIterator.hasNext()) {
            Client client = clientIterator.next();
            client.updateStatus(PushClientsManager.ClientStatus.unbind, 1, 3, null, null);
         }
      }

   }
}
