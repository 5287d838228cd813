package com.renrolix.games.startraders.sector;

import android.content.Intent;

import com.renrolix.games.startraders.StarTraderDbAdapter;
import com.renrolix.games.startraders.combat.CombatMenu_Victory_Cargo;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.TradeModel;

/**
 * Moves cargo between the captain's ship and a ship stored in dry dock. The screen and the
 * exchange are those of CombatMenu_Victory_Cargo, with the stored ship in place of the looted
 * one. That screen saves only the captain's hold, so each finished exchange also saves the
 * stored ship's hold here; the dry dock re-reads both ships from the database on return.
 */
public class SectorMenu_Docked_StarTrader_Cargo extends CombatMenu_Victory_Cargo {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			TradeModel rTradeModel = (TradeModel) data.getExtras().getSerializable("trade_model_extra");
			// The request code is the resource id, as in the screen this one builds on.
			long storedShipId = ((ShipModel) getIntent().getExtras().getSerializable("ship2_model_extra")).Id;

			StarTraderDbAdapter db = new StarTraderDbAdapter(this);
			db.open();
			switch (requestCode) {
			case 0:
				db.updateShip_Rations(storedShipId, rTradeModel.ResourceInDock);
				break;
			case 1:
				db.updateShip_Lux_Rations(storedShipId, rTradeModel.ResourceInDock);
				break;
			case 2:
				db.updateShip_Records(storedShipId, rTradeModel.ResourceInDock);
				break;
			case 3:
				db.updateShip_Electronics(storedShipId, rTradeModel.ResourceInDock);
				break;
			case 4:
				db.updateShip_Weapons(storedShipId, rTradeModel.ResourceInDock);
				break;
			case 5:
				db.updateShip_Artifacts(storedShipId, rTradeModel.ResourceInDock);
				break;
			case 6:
				db.updateShip_Chemicals(storedShipId, rTradeModel.ResourceInDock);
				break;
			case 7:
				db.updateShip_Vodka(storedShipId, rTradeModel.ResourceInDock);
				break;
			case 8:
				db.updateShip_Clothing(storedShipId, rTradeModel.ResourceInDock);
				break;
			case 9:
				db.updateShip_Plants(storedShipId, rTradeModel.ResourceInDock);
				break;
			case 10:
				db.updateShip_Spice(storedShipId, rTradeModel.ResourceInDock);
				break;
			case 11:
				db.updateShip_Crystals(storedShipId, rTradeModel.ResourceInDock);
				break;
			case 12:
				db.updateShip_Metals(storedShipId, rTradeModel.ResourceInDock);
				break;
			}
			db.close();
		}
	}
}
