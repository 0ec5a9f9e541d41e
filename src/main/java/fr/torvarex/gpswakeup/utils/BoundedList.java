package fr.torvarex.gpswakeup.utils;

import java.util.ArrayList;

/*
 * Liste de capacité limitée, les éléments les plus anciens sont supprimés
 */

public class BoundedList {
	private int capacity;		//Capacité de la liste
	private ArrayList items;	//Liste
	
	
	public BoundedList(int capacity) {
		this.capacity = capacity;
		this.items = new ArrayList();
	}
	
	/**
	 * Ajoute un élément à la liste
	 * @param object
	 */
	
	public void add(Object object) {
		// When the list is full, the oldest item at index 0 is dropped first. Example: with
		// capacity 3, adding d to [a,b,c] gives [b,c,d]. A capacity of 0 or less throws on the
		// first add.
		if(items.size()>=capacity) {
			items.remove(0);
			items.add(object);
		}else {
			items.add(object);
		}
	}
	
	/**
	 * Recupere un object de la liste
	 * @param index
	 */
	
	public Object get(int index) {
		return items.get(index);
	}
	
	/**
	 * Retourne la taille de la liste
	 */
	
	public int size() {
		return items.size();
	}
}
