/*
 * Chooses which of a player's cards are candidates against the cards already on a table group and
 * writes them into the shared GameScreen.playedCards list. pickBestCard first asks isAllSameSuit,
 * then countLeadSuit, and each branch fills playedCards from the player's per-suit lists, falling
 * back to broader sets when a set is empty. The static best field is shared: each helper resets
 * and rewrites it, and later steps read whatever the last call left, so the order of calls
 * matters. The per-suit lists it reads are the ones CardLayout.groupBySuit fills.
 */
package app.widget;

import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;

import app.bidding.GameScreen;
import app.game.CallBreakGame;

public class CardPicker {
	
	static int count;
	public static CardActor best;
	private static int leadSuit;
	private static boolean allSameSuit;
	
	// counts the trump cards on the table and keeps the highest one in best
	public static int countLeadSuit(Group group) {
		count=0;
		best=null;
		for (int c=0;c<group.getChildren().size;c++) {
         	final CardActor card = (CardActor) group.getChildren().get(c);
            if(card.owner.kind==CallBreakGame.trumpSetting){  
            // The first trump seen becomes best through the null check below. A later trump
            // replaces it only with a strictly higher value, so ties keep the earlier card.
            if(best!=null)    if(best.owner.kind==CallBreakGame.trumpSetting&&card.owner.kind==CallBreakGame.trumpSetting&&best.value<card.value) best = card;
                      if(best==null){ best = card;}
            
               count=count+1; }
             
		   }
		return count;
     }
	
	 /**
	  * Returns true only when every card shares the first card's suit. On a mismatch it stops
	  * early, leaving best as the highest card seen before it; an empty group gives false and a
	  * null best.
	  */
	 public static boolean isAllSameSuit(Group group) {
		 allSameSuit=false;
		 leadSuit=-1;
		 best=null;
		 for (int c=0;c<group.getChildren().size;c++) {
          	final CardActor card = (CardActor) group.getChildren().get(c);
             if(c==0){
            	 leadSuit=card.owner.kind;
            	 best=card;
            	 }
           if(card.owner.kind!=leadSuit){ 
        	    allSameSuit=false; break;
        	  }else{
        		  allSameSuit=true; 
        		  if(best.value<card.value){ best=card; }
        	  }  
            
              
 		   }
		return allSameSuit;
      }
	 
	 /**
	  * Fills playedCards in order of preference: cards of cardSuit above best, else those below
	  * it, else the opponent's cards of the trump suit, else the opponent's whole hand.
	  * trumpSetting 0, 1 and 2 pick spades, hearts and clubs, and any other value picks diamonds.
	  * best must be non-null here.
	  */
	 public static void collectCommonCards(ArrayList<CardActor> cardSuit, TrickPile player, TrickPile opponent) {
		 GameScreen.playedCards.clear();
		 for(int a=0;a<cardSuit.size();a++){
		    	if(cardSuit.get(a).value > best.value) GameScreen.playedCards.add(cardSuit.get(a));
		    	}
		 if(GameScreen.playedCards.size()==0){
			 for(int b=0;b<cardSuit.size();b++){
				    	if(cardSuit.get(b).value < best.value) GameScreen.playedCards.add(cardSuit.get(b));
				    	}
		 }
		 if(GameScreen.playedCards.size()==0){
			 ArrayList<CardActor> data=null;
			 if(CallBreakGame.trumpSetting==0) {
				 data= opponent.spadeCards;
			 }else if(CallBreakGame.trumpSetting==1) {
				 data= opponent.heartCards;
			 }else if(CallBreakGame.trumpSetting==2) {
				 data= opponent.clubCards;
			 }else {
				 data= opponent.diamondCards;
			 }
			 for(int b=0;b<data.size();b++){
				    	GameScreen.playedCards.add(data.get(b));
				    	}
		 }
		 if(GameScreen.playedCards.size()==0){
			 for(int b=0;b<opponent.cards.size();b++){
				    	GameScreen.playedCards.add(opponent.cards.get(b));
				    	} 
		 }
	}
	  
	  /**
	   * The branches below read the group's first child, so the table is expected to hold at least
	   * one card.
	   */
	  public static void pickBestCard(TrickPile player, Group group) {
		  GameScreen.playedCards.clear();
		    System.out.println(" picking best card for "+player.kind);
		    boolean sameSuit = isAllSameSuit(group);
	        // If the table is all one suit, the candidates are the player's cards of that suit
	        // measured against the highest table card. The trump and whole-hand fallbacks also
	        // come from the player.
	        if (sameSuit && best!=null) {
	              ArrayList<CardActor> be = null;
	              int suit = best.owner.kind;
	              if(suit==0) { be = player.spadeCards;
	             }else if(suit==1) be = player.heartCards;
	             else if(suit==2) be = player.clubCards;
	             else be = player.diamondCards;
	             collectCommonCards(be, player, player);
	        }
	        else if (!sameSuit && countLeadSuit(group)>0) {
	        	// If the top trump on the table has rank 13, the led card, child 0, becomes best
	        	// instead. The player's led-suit cards above it, else below it, come first, and
	        	// then all of the player's cards are appended after them.
	        	if (best!=null&&best.owner.kind==CallBreakGame.trumpSetting&&best.value==13) {
	        	GameScreen.playedCards.clear();
	    	    best = (CardActor) group.getChildren().get(0);
			  	ArrayList<CardActor> data;
			  	if(best.owner.kind==0) {
			  		data= player.spadeCards;
			    }else if(best.owner.kind==1) {
			    	data= player.heartCards;
			    }else if(best.owner.kind==2) {
			    	data= player.clubCards;
			    }else {
			    	data= player.diamondCards;
			    }
			    for(int b=0;b<data.size();b++){
			    	if(data.get(b).value > best.value) GameScreen.playedCards.add(data.get(b));
			    	}
			    if(GameScreen.playedCards.size()==0){
					 for(int b=0;b<data.size();b++){
						    	if(data.get(b).value < best.value) GameScreen.playedCards.add(data.get(b));
						    	}
				}
			    for(int b=0;b<player.cards.size();b++){
			    	GameScreen.playedCards.add(player.cards.get(b));
			    	}
	        	}else{
	              int suit=0;
	              // Otherwise best becomes the led card. Because best.owner fills the player slot
	              // and player fills the opponent slot, the trump and whole-hand fallbacks read
	              // the passed player's lists.
	              best = (CardActor) group.getChildren().get(0);
	              ArrayList<CardActor> be = null;
	                 suit = best.owner.kind;
				     if(suit==0) { be = player.spadeCards;
	                 }else if(suit==1) be = player.heartCards;
	                 else if(suit==2) be = player.clubCards;
	                 else be = player.diamondCards;
	   	             collectCommonCards(be, best.owner, player);
	        	}
	        }
	        else if (!sameSuit && countLeadSuit(group)==0) {
	              
	              int suit=0;
	              best = (CardActor) group.getChildren().get(0);
	              ArrayList<CardActor> be = null;
	            	  suit = best.owner.kind;
	                  // Reads the group lists of the player indexed by currentSeat, not the player
	                  // passed in.
	                  if(suit==0) { be = GameScreen.players[CallBreakGame.currentSeat].spadeCards;
	                   }else if(suit==1) be = GameScreen.players[CallBreakGame.currentSeat].heartCards;
	                   else if(suit==2) be = GameScreen.players[CallBreakGame.currentSeat].clubCards;
	                   else be = GameScreen.players[CallBreakGame.currentSeat].diamondCards;
	                   // If the seat has led-suit cards, all of them become candidates. Otherwise
	                   // best rises to the highest led-suit card on the table and the player's
	                   // whole hand becomes the candidates.
	                   if(be.size()>0) {
	                	  for(int c=0;c<be.size();c++){
	  					    	GameScreen.playedCards.add(be.get(c));
	  					    	} 
	                   }else{
	     	            	for (int c=0;c<group.getChildren().size;c++) {
	                         	final CardActor card = (CardActor) group.getChildren().get(c);
	                            if(card.owner.kind==best.owner.kind){  
	                            if(best.value<card.value) best = card;
	                            } 
	             		          }
	                        for(int c=0;c<player.cards.size();c++){
	    					    	GameScreen.playedCards.add(player.cards.get(c));
	    					    	}
	                   } 
	        }
	        
	        
	        System.out.println(" max card value "+best);
		  }
}
