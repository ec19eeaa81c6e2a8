/*
 * Splits a string into tokens at any of a set of delimiter characters, keeping one read position
 * that hasMoreTokens, nextToken and countTokens all start from. Two flags shape the output: with
 * returnTokens each delimiter comes back as its own one-character token, and with
 * ignoreConsecutiveTokens off a delimiter at the start or right after another delimiter yields a
 * one-space token. setString, appendString and reset change the text or rewind the position
 * between reads, and nextToken(String) swaps the delimiter set mid-scan.
 */
package org.Calvadex.lib.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public final class StringTokenizer  implements Enumeration
{
	
	public StringTokenizer( String str, String delim, boolean returnTokens, boolean ignoreConsecutiveTokens)
	{
		this.str= str ; 			  
		// The length is cached here, so setString and appendString must refresh it whenever str
		// changes; a null str throws NullPointerException at this call.
		maxPosition= str.length() ;   
		delimiters= delim ;			  
		retTokens= returnTokens ;	  
		ignoreDoubleTokens= ignoreConsecutiveTokens ;
	}

    private int      currentPosition= 0 ;	  
    private int      maxPosition ;
    private String   str ;
    private String   delimiters ;
    private boolean  retTokens ;		  // return whitespace tokens?
    private boolean  ignoreDoubleTokens ; // If on, consecutive delimiters
											 // will not return empty token, else
											 // they will.

    
    public StringTokenizer( String str, String delim, boolean returnTokens )
	{ this( str, delim, returnTokens, true ) ; }
    
    
    public StringTokenizer( String str, String delim )
    { this( str, delim, false, true ) ; }

    public StringTokenizer( String str )
	{ this( str, " \t\n\r", false, true ) ; }


	public synchronized void setReturnTokens( boolean val )
	{ retTokens= val ; }

	public String toString()
	{ return str ; }

	public synchronized void setString( String str )
	{
		// Null text becomes the empty string, and the read position is rewound so scanning starts
		// over on the new text.
		if( str== null )
		str= "" ;
		synchronized( this )
		{
			currentPosition= 0 ;
			this.str= str ;
			maxPosition= this.str.length() ;
		}		
	}

	public synchronized void appendString( String str )
	{
		if( str== null )
		return ;
		
		synchronized( this )
		{
			// The read position is kept, so tokens already read are not returned again and the
			// scan simply continues into the appended text.
			this.str= this.str.concat( str ) ;
			maxPosition= this.str.length() ;
		}		
	}


	private void  skipDelimiters()
	{
		// Delimiters are skipped only when returnTokens is off and consecutive delimiters are
		// ignored; in the other modes a delimiter at the position must reach nextToken so it can
		// become a token.
		while ((!retTokens) &&
			   (currentPosition < maxPosition) &&
			   (delimiters.indexOf(str.charAt(currentPosition)) >= 0) &&
			   ignoreDoubleTokens)
		currentPosition++ ;
	}

    public boolean hasMoreTokens()
	{
		skipDelimiters() ;
		if( currentPosition < maxPosition)
		return true ;
		
		else
		return false ;
	}


	public String nextToken()
	{
		// Without returnTokens each token consumes its trailing delimiter; the substring below
		// drops it. With "," on "a,b", "a" returns and the position moves to 2.
		skipDelimiters() ;
		if( currentPosition >= maxPosition ) 
		throw new NoSuchElementException();

 		int start= currentPosition ;

		while ((currentPosition < maxPosition) && (delimiters.indexOf(str.charAt(currentPosition)) < 0))			
		currentPosition++ ;

		// with returnTokens a delimiter is not consumed by the token before it but is the next
		// token itself, as countTokens counts them
		if (retTokens)
			return str.substring(start, (start== currentPosition) ? ++currentPosition : currentPosition) ;

		// check for empty token
		if (!retTokens && (start== currentPosition))
		{
			// With consecutive delimiters kept, a delimiter at the position marks an empty field,
			// returned as one space; e.g. "a,,b" with "," gives "a", " ", "b".
			currentPosition++ ;
			return new String(" ") ;
		}

		currentPosition++ ;
		return str.substring(start, currentPosition -1) ;
	} 

	public String nextToken( String delim )
	{
		// The new delimiter set stays in effect for all later calls, not just this one.
		delimiters= delim ;
		return( nextToken() ) ;
	}			

	public boolean hasMoreElements()
	{ return hasMoreTokens() ; }

	public Object nextElement()
	{ return nextToken() ; }


    public synchronized void  reset()
	{
		synchronized( this )
		{ currentPosition= 0 ; }
    }


    public int countTokens()
	{
		int count= 0 ;
		// Counting works on a copy of the position, so it consumes nothing, and repeats
		// nextToken's rules. E.g. "a,,b" with ignoreConsecutiveTokens off: "a" counts 1, the first
		// "," follows a non-delimiter and is stepped over, the second follows a delimiter and
		// counts 2, "b" counts 3.
		int currpos= currentPosition ;

	  	while( currpos < maxPosition )
	   	{	  			  
			while( (!retTokens) && (currpos < maxPosition) && 
					(delimiters.indexOf(str.charAt(currpos)) >= 0) )
		 	{
				if( (!ignoreDoubleTokens) && currpos > 0 && (delimiters.indexOf( str.charAt(currpos-1 ))< 0) )
					currpos++ ;

				else if( (!ignoreDoubleTokens) && (currpos == 0 || delimiters.indexOf( str.charAt(currpos-1 ))>= 0) )
		 		{
		 			++count ;
					currpos ++ ;
				}
				else if( ignoreDoubleTokens )
		 		++currpos ;
		 	}
	     
			if( currpos >= maxPosition )
		 	break ;

		  	int start= currpos ;
		  	while( (currpos < maxPosition) && (delimiters.indexOf(str.charAt(currpos)) < 0) )
			currpos++ ;

		  	// With returnTokens, a delimiter found at start is stepped over and counted as a token
		  	// of its own, so "a,b" counts 3: "a", ",", "b".
		  	if( retTokens && (start == currpos) &&
			 	(delimiters.indexOf( str.charAt( currpos ) ) >= 0) )
			currpos++ ;

		   count++ ;
       }
       
      return count ;
    }
  }
