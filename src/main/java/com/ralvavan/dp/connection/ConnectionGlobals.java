/*
 * Holds process-wide connection settings and the enums that turn server values into typed kinds.
 * getMarketID maps a market name to a market type code. ProductKind and IssueAvailability each
 * convert from a string or an int, and each can return the int it carries. IssueAvailability can
 * also write that int as a four-digit filter code. The public static fields are mutable and shared
 * by every caller in the process.
 */
package com.ralvavan.dp.connection;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.List;

@SuppressFBWarnings("MS_SHOULD_BE_FINAL")
public class ConnectionGlobals
{
	public static final String APP_FACTORY_MARKET_GOOGLE = "google";
	public static final String APP_FACTORY_MARKET_AMAZON = "amazon";

	public static final String MARKET_TYPE_GOOGLE_PLAY				= "2";
	public static final String MARKET_TYPE_AMAZON_APPSTORE			= "4";

	/**
	 * Mutable market code shared across the process; it starts as the Google Play value until some
	 * caller reassigns it.
	 */
	public static String MARKET_TYPE_ID                    = MARKET_TYPE_GOOGLE_PLAY;

	@SuppressFBWarnings("URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD")
	public static boolean MARKET_INN_APP_SANDBOX_MODE = false;

	public static List<String> APPLICATION_LICENCE_TYPE = new ArrayList<>();

	public static String DPCONNECTION_VERSION = "11";

	// ===============================
	// Ne peut être instanciée
	private ConnectionGlobals()
	{

	}

	/**
	 * Matching is exact and case-sensitive. Null or empty input falls back to the Google Play
	 * code, "google" gives "2" and "amazon" gives "4". Any other name, such as "Google", gives
	 * null, so callers must handle a null result.
	 */
	@Nullable
	public static String getMarketID(@Nullable String appFactoryMarket)
	{
		if (!TextUtils.isEmpty(appFactoryMarket))
		{
			if (APP_FACTORY_MARKET_GOOGLE.equals(appFactoryMarket))
			{
				return MARKET_TYPE_GOOGLE_PLAY;
			}
			else if (APP_FACTORY_MARKET_AMAZON.equals(appFactoryMarket))
			{
				return MARKET_TYPE_AMAZON_APPSTORE;
			} else
			{
				return null;
			}
		}
		// No market given: default to Google Play
		return MARKET_TYPE_GOOGLE_PLAY;
	}

	public enum ProductKind
	{
		Issue(0),
		Subscription(1),
		Unknown(1000);

		private int _productKind = 0;

		private ProductKind(int productKind)
		{
			this._productKind = productKind;
		}

		/**
		 * Only the exact text "ISSUE_PRODUCT" gives Issue. Every other string, including an empty
		 * one, gives Subscription, so this overload never returns Unknown. A null value throws
		 * NullPointerException.
		 */
		public static ProductKind getProductKind(String value)
		{
			ProductKind productKind = Unknown;
			if (value.contentEquals("ISSUE_PRODUCT"))
			{
				productKind = Issue;
			} else
			{
				productKind = Subscription;
			}
			return productKind;
		}

		/**
		 * Maps 0 to Issue and 1 to Subscription; any other number, including 1000, falls through
		 * to Unknown.
		 */
		public static ProductKind getProductKind(int value)
		{
			ProductKind productKind = Unknown;
			switch (value)
			{
				case 0:
					productKind = Issue;
					break;
				case 1:
					productKind = Subscription;
					break;
				default:
					break;
			}
			return productKind;
		}

		public int getProductKind()
		{
			return _productKind;
		}
	}

	public enum CategoryItemsType
	{
		ISSUE,
		TITLE,
		SUBCATEGORY,
		ALL
	}

	public enum IssueAvailability
	{
		Unknown(0), RemoveFromSale(1), ComingSoon(2), SoldOut(4), ReadyForSale(8), All(21);

		private int _issueAvailability = 0;

		private IssueAvailability(int issueAvailability)
		{
			this._issueAvailability = issueAvailability;
		}

		/**
		 * Compares case-insensitively, so "soldout" gives SoldOut. Unmatched text gives Unknown,
		 * and a null value throws NullPointerException.
		 */
		public static IssueAvailability getIssueAvailability(String value)
		{
			IssueAvailability issueAvailability = Unknown;

			if (value.equalsIgnoreCase("SoldOut"))
			{
				issueAvailability = SoldOut;
			} else if (value.equalsIgnoreCase("RemoveFromSale"))
			{
				issueAvailability = RemoveFromSale;
			} else if (value.equalsIgnoreCase("ComingSoon"))
			{
				issueAvailability = ComingSoon;
			} else if (value.equalsIgnoreCase("ReadyForSale"))
			{
				issueAvailability = ReadyForSale;
			} else if (value.equalsIgnoreCase("All"))
			{
				issueAvailability = All;
			} else
			{
				issueAvailability = Unknown;
			}
			return issueAvailability;
		}

		/**
		 * Only the exact constant values map to their entries. A combined value such as 3 (1 | 2)
		 * is not split into flags and yields Unknown.
		 */
		public static IssueAvailability getIssueAvailability(int value)
		{
			IssueAvailability issueAvailability = Unknown;
			switch (value)
			{
				case 0:
					issueAvailability = Unknown;
					break;
				case 1:
					issueAvailability = RemoveFromSale;
					break;
				case 2:
					issueAvailability = ComingSoon;
					break;
				case 4:
					issueAvailability = SoldOut;
					break;
				case 8:
					issueAvailability = ReadyForSale;
					break;
				case 21:
					issueAvailability = All;
					break;
				default:
					issueAvailability = Unknown;
					break;
			}
			return issueAvailability;
		}

		public int getIssueAvailability()
		{
			return _issueAvailability;
		}

		/**
		 * Builds one digit per flag in the order 8, 4, 2, 1 from left to right. ComingSoon (2)
		 * gives "0010", SoldOut (4) gives "0100" and Unknown (0) gives "0000".
		 */
		public String getFilterCode()
		{
			// A value holding all the bits of All (21) short-circuits to "1111" before the per-bit
			// string is built.
			if ((_issueAvailability & 21) == 21)
				return "1111";

			String toReturn = "";
			toReturn += (_issueAvailability & 8) != 0 ? "1" : "0";
			toReturn += (_issueAvailability & 4) != 0 ? "1" : "0";
			toReturn += (_issueAvailability & 2) != 0 ? "1" : "0";
			toReturn += (_issueAvailability & 1) != 0 ? "1" : "0";

			return toReturn;
		}
	}
}
