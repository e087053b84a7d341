package com.valdetec.app.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import javax.annotation.processing.Generated

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CollectionEntryAbortInsertAdapter : EntityInsertAdapter<CollectionEntry>() {
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `collection` (`ownerId`,`coinId`,`mint`,`quantity`,`tradeQuantity`,`saleQuantity`,`salePriceKopecks`,`buyPriceKopecks`,`buyPriceNegotiable`,`buyQuantity`) VALUES (?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: CollectionEntry) {
    statement.bindText(1, entity.ownerId)
    statement.bindText(2, entity.coinId)
    statement.bindText(3, entity.mint)
    statement.bindLong(4, entity.quantity.toLong())
    statement.bindLong(5, entity.tradeQuantity.toLong())
    statement.bindLong(6, entity.saleQuantity.toLong())
    statement.bindLong(7, entity.salePriceKopecks)
    statement.bindLong(8, entity.buyPriceKopecks)
    val _tmp: Int = if (entity.buyPriceNegotiable) 1 else 0
    statement.bindLong(9, _tmp.toLong())
    statement.bindLong(10, entity.buyQuantity.toLong())
  }
}
