/*
 * Builds a deal of ids 0..51 in which the first 16 entries are four ids drawn at random from each
 * 13-id suit block, kept in suit order. The remaining 36 ids follow, shuffled together. The static
 * lists are cleared on each call.
 */
package app.widget;

import java.util.ArrayList;
import java.util.Collections;

public class Deck {
	
	private static ArrayList<Integer> deck = new ArrayList<Integer>();
	private static ArrayList<Integer> suitPool = new ArrayList<Integer>();
	private static ArrayList<Integer> pickedcards = new ArrayList<Integer>();
	private static ArrayList<Integer> finalDeck = new ArrayList<Integer>();
	
	public static ArrayList<Integer> buildDeal(){
		   deck.clear();
		   suitPool.clear();
		   pickedcards.clear();
		   finalDeck.clear();
		 // four random cards of each suit are put at the front of the deal
		 for(int x=0;x<4;x++){
			for(int n=0;n<13;n++){
			   suitPool.add(n+x*13);
			  }
			 Collections.shuffle(suitPool);
			 for(int y=0;y<4;y++){
				 pickedcards.add(suitPool.get(0)); 
				 suitPool.remove(suitPool.indexOf(suitPool.get(0)));
			  }
             for(int t=0;t<pickedcards.size();t++){
            	 finalDeck.add(pickedcards.get(t));
             }
			for(int z=0;z<suitPool.size();z++){
		    	 deck.add(suitPool.get(z));
		    	 }
			 suitPool.clear();
			 pickedcards.clear();
	       }
		Collections.shuffle(deck);
		for(int f=0;f<finalDeck.size();f++){
		 	// Inserting at index f puts the 16 picked ids ahead of the shuffled rest. The returned
		 	// list is the static deck itself, so a later call rewrites a list the caller may still
		 	// hold.
		 	deck.add(f, finalDeck.get(f));
		 	}
		   
		    System.out.println("ExtraWork  finally  "+deck);
		return deck;
	}

}
