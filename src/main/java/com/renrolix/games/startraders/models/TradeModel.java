/*
 * Serializable holder for the figures of one trade: stock in the dock and hold, free hold space,
 * credits, location and per-unit buy and sell prices. Its constructor sets ResourceTradedId to -1;
 * every other numeric field starts at 0 and the strings at null.
 */
package com.renrolix.games.startraders.models;

import java.io.Serializable;

public class TradeModel implements Serializable {


	private static final long serialVersionUID = -562572730123511724L;
	public TradeModel(){
		ResourceTradedId=-1;
		CostPerUnitForCharacterToBuy = 0;
		PricePerUnitForCharacterToSell = 0;
	}
	
	public int ResourceInDock;
	public int ResourceInHold;
	public int HoldEmptyUnits;
	public int CharacterCredits;
	public int EmpireId;
	public String TradeLocation;
	public int SectorTypeId;
	public String ResourceTraded;
	public int ResourceTradedId;
	public int CostPerUnitForCharacterToBuy;
	public int PricePerUnitForCharacterToSell;
	public int TradeTurn;
}
