/*
 * Static helpers that position, regroup and sort card actors across a 720-unit-wide area.
 * layoutHand and layoutFrom compute a left offset and a spacing from the card count, then queue
 * moveTo actions. groupBySuit fills a pile's four per-suit lists from owner.kind, and sortHand
 * orders a list by suit and then value. The spacing, step, offset and overlap fields are static
 * scratch values that each layout call overwrites before use; the move targets are evaluated when
 * the actions are built.
 */
package app.widget;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import app.bidding.GameScreen;
import app.game.CallBreakGame;
import com.badlogic.gdx.math.Interpolation;

import java.util.ArrayList;

public class CardLayout {
	
	/**
	 * Shared scratch list that sortHand clears and refills for each suit in its first pass.
	 */
	static ArrayList<CardActor> buffer = new ArrayList<CardActor>();
	static float spacing;
	
	static float step;
	static float overlapX = 0;
	static float overlapY = 0;
	static float offsetX=0;
	
	public static void setHandTouchable(TrickPile player, Touchable touchable){
		
			for(int i=0;i<player.cards.size();i++){
				player.cards.get(i).setTouchable(touchable);
			}
	}
	
	/**
	 * Removes each card from its current parent before adding it to group, so the list order
	 * becomes the drawing order in the new group.
	 */
	public static void transferToGroup(Group group, ArrayList<CardActor> cards, int playerKind) {
		for (int c = 0; c < cards.size(); c++) {
			cards.get(c).remove();
			group.addActor(cards.get(c));
		
		}
	}
	
	 /**
	  * Under 7 cards the hand is centred: if cardWidth were 80, 5 cards would give an offset of
	  * (720-400)/2 = 160, with cards one width apart. From 7 cards on, spacing is 720/size in
	  * integer division, so 13 cards give 55 starting at x 0.
	  */
	 public static void layoutHand(final TrickPile player, float duration, boolean animation) {
		  offsetX=0; 
		  if (player.cards.size()<7) {
			  offsetX=(player.cards.size()*CallBreakGame.cardWidth); 
			  offsetX=(720f-offsetX)/2;
			   spacing=(CallBreakGame.cardWidth);
			   step=(CallBreakGame.cardWidth);
			  }else{
				  spacing=(720/player.cards.size());
				  offsetX=(0);
				  step=(spacing);
		  }
	        
		 for (int a=0;a<player.cards.size();a++) {
	          final CardActor card = player.cards.get(a);
	          // The animated path moves with a fixed 0.025s instead of duration while squashing x
	          // scale to 0. It then sets the face and scales back to 1, so the card appears to
	          // flip.
	          if(animation){
	          
	          // flip the card face up halfway through the move
	          card.addAction(Actions.sequence(
	            Actions.parallel(Actions.moveTo(offsetX+a*spacing, player.posY, 0.025f
	              ,Interpolation.smooth),Actions.scaleTo(0, 1, 0.15f)),
	            Actions.run(new Runnable() {
	              public void run() { 
	             
	   				 // Only ids 1 to 52 get a face texture; any other id keeps its current
	   				 // drawable.
	   				 if(card.id>0 && card.id<=52){
	                    SpriteDrawable drawable = new SpriteDrawable(new Sprite(WidgetFactory.loadTexture(CallBreakGame.assetRoot+card.id+".png")));
	   				  	card.setDrawable(drawable);
	                }
	
	              }
	            }),
	            Actions.parallel(Actions.scaleTo(1, 1, 0.15f))
	          
	          ));
	          }else{
	        	  card.addAction(Actions.sequence(
	    		            Actions.parallel(Actions.moveTo(offsetX+a*spacing, player.posY, duration
	    		              ,Interpolation.smooth)))); 
	        }
	        }
	  }

	 
	  /**
	   * Starts from card's index, or from 0 when card is not in the list, so earlier cards keep
	   * their places. setPilePosition runs first because the fixed axis of each move is read from
	   * GameScreen.pilePos for that seat.
	   */
	  public static void layoutFrom(final ArrayList<CardActor> cards, CardActor card, float duration) {
		GameScreen.setPilePosition((byte)card.seat);
		overlapX=24.615385f;
		overlapY=24.615385f;
	   if(cards.size()<7){
		  offsetX=cards.size()*CallBreakGame.cardWidth; 
		  offsetX=(720f-offsetX)/2;
		   spacing=CallBreakGame.cardWidth;
		  }else{
			  spacing=(720/cards.size());
			  offsetX=(0);
		  }
	   
		    int count;
		    if(cards.contains(card)){
		    	count=cards.indexOf(card);
		    }else{
		    	count=0;
		    }
	   

	    // odd seats lay out in a row, even seats in a column
	    for (int a=count;a<cards.size();a++) {
	    	  // Even seats step y down from 699.2 by about 24.6 per index, less half a step for
	    	  // each missing card. With 10 cards, index 2 gets 699.2 - 49.23 - 36.92, about
	    	  // 613.05.
	    	  cards.get(a).addAction(Actions.sequence(
	    			  Actions.parallel(
	    					  Actions.moveTo(cards.get(a).seat%2!=0?offsetX+a*spacing:GameScreen.pilePos.x,
	    					  cards.get(a).seat%2==0?699.19995f-(overlapX*a)-(overlapY*(13-cards.size()))/2:GameScreen.pilePos.y
	    					  , duration
	    					  ,Interpolation.smooth)))); 
	   			}
	  }
	  
	  /**
	   * Clears and refills the lists by owner.kind: 0 spades, 1 hearts, 2 clubs, 3 diamonds. Cards
	   * keep their order from player.cards, and a card with any other kind lands in no list.
	   */
	  public static void groupBySuit (TrickPile player) {
		  player.spadeCards.clear();
		  player.heartCards.clear();
		  player.clubCards.clear();
		  player.diamondCards.clear(); 
		  
	      for (int a=0;a<4;a++) {
	    		for (int b=0;b<player.cards.size();b++) { 
	    	         if(a==0){ if(player.cards.get(b).owner.kind==a) player.spadeCards.add(player.cards.get(b)); }else if(a==1){
	    	        	 if(player.cards.get(b).owner.kind==a) player.heartCards.add(player.cards.get(b));
	    	        	 }else if(a==2){
	    	        		 if(player.cards.get(b).owner.kind==a) player.clubCards.add(player.cards.get(b));
	    	        		 }else if(a==3){
	    	        			 if(player.cards.get(b).owner.kind==a) player.diamondCards.add(player.cards.get(b));
	    	        			 }
	    			   }
	   			}
     }
		  
	/**
	 * The first pass handles suits 0..3 in turn, swapping each matching card to iSwapIndex and
	 * advancing it. The list ends grouped by suit in ascending kind, with cards of unknown kinds
	 * left at the tail.
	 */
	public static void sortHand(ArrayList<CardActor> cardpos) {
        int iSwapIndex=0;
        for (int a=0;a<4;a++) {
        	buffer.clear();
        	for (int b=iSwapIndex;b<cardpos.size();b++) {
        		CardActor cardActor = cardpos.get(b);
              	if (cardActor.owner.kind==a) {
              		CardActor o = cardpos.get(iSwapIndex);
                    cardpos.set(iSwapIndex, cardActor);
                    cardpos.set(b, o);
                    iSwapIndex++;
                    buffer.add(cardActor);
                }	 	
		   }
          
        }
        // ordering values in each card pile
        for (int a=0;a<4;a++) {
        	// For each position, any later card of the same suit with a higher value is swapped
        	// in, so each suit block ends up descending. Values 3,9,5 become 9,5,3.
        	for (int b=0;b<cardpos.size();b++) {
        		if(cardpos.get(b).owner.kind==a){
        			CardActor min=cardpos.get(b);
        			for (int c=b;c<cardpos.size();c++) {
        				if(cardpos.get(c).owner.kind==min.owner.kind)
        					if(cardpos.get(c).value>min.value){
        						cardpos.set(b, cardpos.get(c));
        						cardpos.set(c,min);
        						min=cardpos.get(b);
        					}
                      }
        		}
        	}
       }
   }
}
