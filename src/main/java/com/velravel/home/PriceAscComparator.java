/*
 * Orders Product objects by list price, lowest first, for sorting the fragment's product list from
 * the sort spinner.
 */
package com.velravel.home;

import com.velravel.misc.Product;

import java.util.Comparator;

class PriceAscComparator implements Comparator {
        final SortSpinnerListener listener;

        PriceAscComparator(SortSpinnerListener listener) {
            this.listener = listener;
        }

        /**
         * Returns 1, -1 or 0 by comparing prices. For example, 500 against 800 gives -1, so 500
         * sorts first.
         */
        public int comparePrice(Product product1, Product product2) {
            return product1.getListPrice() > product2.getListPrice() ? 1 : (product1.getListPrice() < product2.getListPrice() ? -1 : 0);
        }
        @Override
        public int compare(Object obj1, Object obj2)
        {
            return comparePrice((Product)obj1, (Product)obj2);
        }
    }
